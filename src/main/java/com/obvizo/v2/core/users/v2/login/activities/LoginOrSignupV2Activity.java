/*
 * Shows a full-screen login or signup screen that slides up from the bottom and slides back down
 * when closed. The static launcher stores the mode in the intent, and onCreate reads it back and
 * adds the form fragment only on a first creation. Its background, tint and image come from
 * Settings. The start and stop callbacks share an application-wide counter that decides when
 * global stats tracking starts and stops.
 */
package com.obvizo.v2.core.users.v2.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.fragment.LoginOrSignupV2Fragment;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class LoginOrSignupV2Activity extends FragmentActivity implements GBApiUserManager.GBApiUserListener {

    /**
     * Mode taken from the "isSignup" intent extra, false when absent, and handed to the fragment.
     */
    private boolean mIsSignup;

    /**
     * Launches this screen with the mode extra; the slide-in transition is applied only when the
     * caller is an Activity, since other contexts have no pending transition to override.
     */
    public static void startActivity(Context a_Context, boolean a_IsSignup) {
        Intent intent = new Intent(a_Context, LoginOrSignupV2Activity.class);
        intent.putExtra("isSignup", a_IsSignup);
        a_Context.startActivity(intent);

        if (a_Context instanceof Activity) {
            ((Activity) a_Context).overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-down exit animation replaces the default one for
        // every close path, including the cross button and a successful request.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_or_signup_v2_activity);

        String sectionMenuId = Settings.getProfileSectionId();

        // Close button
        ImageView mCloseButton = (ImageView) findViewById(R.id.login_cross);
        mCloseButton.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Background
        ImageView background = (ImageView) findViewById(R.id.login_background);

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored color of 0 is treated as unset and falls back to white, so a fully transparent
        // setting can never be applied.
        if (0 == backgroundColor) {
            backgroundColor = Color.WHITE;
        }

        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));


        mIsSignup = getIntent().getBooleanExtra("isSignup", false);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate form.
        if (savedInstanceState == null) {
            openLoginOrSignupFragment(mIsSignup);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each started screen raises the shared counter; onStop lowers it and stops tracking only
        // when it reaches 0, so switching between screens keeps tracking running.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("LoginDetail");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onRequestSuccess() {
        // A successful user request closes the screen through the overridden finish, which plays
        // the exit animation.
        finish();
    }

    @Override
    public void onRequestFailed(String errmessage) {
    }

    private void openLoginOrSignupFragment(boolean isSignup) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // Add the fragment to the fragment_container view
        transaction.add(R.id.login_or_register_fragment_container, new LoginOrSignupV2Fragment(isSignup));

        // Commit the transaction
        transaction.commit();
    }
}
