/*
 * Hosts the push section of the customer profile in one container, showing either the push list
 * fragment or the push settings fragment depending on an intent flag. The static startActivity
 * methods build that intent for logged-in users and send everyone else to the login screen. When
 * the activity was opened from a notification or an external deep link, finish first starts the
 * navigation screen for the carried section id. onStart and onStop keep a shared application
 * counter and stats tracking in step with visibility.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerPushSettingsFragment;
import com.ouacom.fosodexo.R;

/**
 * Activité Principale de la section push dans le profile.
 * Elle contient tout les fragments de la section.
 */
public class ProfileCustomerPushActivity extends FragmentActivity{

    /**
     * Prefixing the key with the class name keeps it distinct from other extras on the same
     * intent.
     */
    public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfileCustomerPushActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";

    /**
     * Read from the "sectionId" extra and passed to whichever fragment is created; it is null if
     * the extra is absent.
     */
    private String mSectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_profile_pushs_list_activity);

        mSectionId = getIntent().getStringExtra("sectionId");

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);

        // After a recreation such as rotation, the fragment manager restores the existing
        // fragment, so creating one again here would stack a duplicate.
        if (fragment == null) {
            // With the container empty, replace and add give the same result, so the flag alone
            // decides which fragment appears.
            if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false)){
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, ProfileCustomerPushSettingsFragment.newInstance(mSectionId));
                transaction.commit();
            } else {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container, ProfileCustomerPushFragment.newInstance(mSectionId));
                transaction.commit();
            }
        }
    }

    @Override
    public void finish() {
        // startActivity here never sets "isNotification", so it stays false unless another
        // launcher provides it.
        boolean isNotification = getIntent().getBooleanExtra("isNotification", false);
        boolean isExternalLink = getIntent().getBooleanExtra("isExternalDeepLink", false);

        if (isNotification || isExternalLink) {
            String sectionId = getIntent().getStringExtra("sectionId");

            Intent navigationIntent = null;
            // A null section id means no navigation screen is started; the factory may also return
            // null, which is checked below.
            if (sectionId != null) {
                navigationIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            }

            if (navigationIntent != null) {
                startActivity(navigationIntent);
            }
        }

        // Animation overrides follow finish because Android applies overridePendingTransition to
        // the transition just requested.
        super.finish();

        NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        this.overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Same as the four-argument version with isExternalLink false.
     */
    public static void startActivity(Context activity, String sectionId, boolean isNavigateToPushSettings){
        startActivity(activity, sectionId, isNavigateToPushSettings, false);
    }

    public static void startActivity(Context activity, String sectionId, boolean isNavigateToPushSettings, boolean isExternalLink){
        GBApiUserManager userManager = GBApiUserManager.instance();
        if (userManager.isLoggedIn()) {
            Intent intent = new Intent(activity, ProfileCustomerPushActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra(EXTRA_OPEN_PUSH_SETTINGS, isNavigateToPushSettings);
            intent.putExtra("isExternalDeepLink", isExternalLink);
            activity.startActivity(intent);
            // Only an Activity can override its transition, so other contexts get the default
            // animation.
            if (activity instanceof Activity) {
                (((Activity) activity)).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            // The section id and settings flag are not passed on, so logging in does not reopen
            // this screen.
            GBLoginActivity.startActivity(activity, 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();
        // Tracking is started only when it is not already running, so several visible activities
        // share one session.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // For example, with two visible activities the counter drops from 2 to 1 and tracking
        // continues; when the last one stops it reaches 0 and tracking stops.
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
}
