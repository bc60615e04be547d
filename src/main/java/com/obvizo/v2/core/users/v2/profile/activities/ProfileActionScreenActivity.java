/*
 * Hosts one of three profile action forms (add address, add card or change password), chosen by
 * the screen type the launching intent carries under "screen_extra". The static starters put the
 * type, section id and, in two of them, UI params into the intent, then play a lateral forward
 * animation. onCreate inflates the layout into the navbar content area and reads the section id.
 * initFragment then adds the back button, title and fragment, and hands the whole extras bundle to
 * the fragment. onStart and onStop keep the application-wide counter and stats tracking in step.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddAddressFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddCardFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerChangePasswordFragment;
import com.ouacom.fosodexo.R;

/**
 * Activité générique pour les screens de profile recevant un action --> Adresse, cards, changement de MDP.
 */
public class ProfileActionScreenActivity extends GBNavbarActivity {

    private static final String TAG = ProfileActionScreenActivity.class.getSimpleName();
    /**
     * Values carried in the "screen_extra" extra; initFragment maps each one to a fragment and a
     * navbar title.
     */
    public enum ProfileActionScreenType {
        ADD_ADDRESS, ADD_CARD, CHANGE_PASSWORD
    }

    /**
     * Read from the "sectionId" extra in onCreate before initFragment runs, then passed to the
     * back button and to each fragment's newInstance.
     */
    private String mSectionId;


    /**
     * Puts the card form's UIParams under "ui_params". The enum is Serializable, so initFragment
     * can cast it back after getSerializableExtra.
     */
    public static void startActivity(Activity context, ProfileActionScreenType type, String sectionId, ProfileCustomerAddCardFragment.UIParams uiParams) {
        Intent intent = new Intent(context, ProfileActionScreenActivity.class);
        intent.putExtra("screen_extra", type);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("ui_params", uiParams);
        context.startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(context, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    /**
     * Fixes the type to ADD_ADDRESS and stores the address form's UIParams under the same
     * "ui_params" key as the card variant.
     */
    public static void startActivityAddAddress(Activity context, String sectionId, ProfileCustomerAddAddressFragment.UIParams uiParams) {
        Intent intent = new Intent(context, ProfileActionScreenActivity.class);
        intent.putExtra("screen_extra", ProfileActionScreenType.ADD_ADDRESS);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("ui_params", uiParams);
        context.startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(context, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    /**
     * Variant with no "ui_params" extra, so the fragment's arguments will lack that key.
     */
    public static void startActivity(Activity context, ProfileActionScreenType type, String sectionId) {
        Intent intent = new Intent(context, ProfileActionScreenActivity.class);
        intent.putExtra("screen_extra", type);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(context, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the layout into mContent (third argument true), so R.id.fragment_container
        // exists by the time initFragment looks it up.
        LayoutInflater.from(getBaseContext()).inflate(R.layout.profile_action_screen_activity, mContent, true);

        mSectionId = getIntent().getStringExtra("sectionId");
        initFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so a keyboard left open by a form field is dismissed as the
        // screen closes.
        UiUtils.hideSoftKeyboard(this);
        NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    private void initFragment() {
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Top padding equal to the navbar height places the content below the navbar.
        mContent.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);

        Fragment fragment = null;
        ProfileActionScreenType type;
        try {
            // A missing extra yields null, and switching on null throws a NullPointerException.
            // The catch below logs it and shows a toast, fragment stays null, and the activity
            // finishes.
            type = (ProfileActionScreenType) getIntent().getSerializableExtra("screen_extra");

            switch (type) {
                case ADD_ADDRESS:
                    fragment = ProfileCustomerAddAddressFragment.newInstance(mSectionId);
                    mNavBar.setTitle(Languages.getProfileNewAddress(), true);
                    break;

                case ADD_CARD:
                    fragment = ProfileCustomerAddCardFragment.newInstance(mSectionId);
                    mNavBar.setTitle(Languages.getProfileNewCard(), true);
                    break;

                case CHANGE_PASSWORD:
                    fragment = ProfileCustomerChangePasswordFragment.newInstance(mSectionId);
                    mNavBar.setTitle(Languages.getModify(), true);
                    break;
            }

        } catch (Exception ex) {
            GBLog.e(TAG, "impossible to get ProfileActionScreenType", ex);
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

        // Null when the type extra was missing or of the wrong class; the activity closes rather
        // than showing an empty container.
        if (fragment == null) {
            finish();
            return;
        }

        // Every intent extra, including "sectionId" and "ui_params", becomes the fragment's
        // argument bundle.
        fragment.setArguments(getIntent().getExtras());
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so a new one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(findViewById(R.id.fragment_container).getId(), fragment);
            transaction.commit();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with decrementCounter in onStop; the counter tells onStop when no counted screen
        // remains.
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("UserProfileEdition");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        // Decrements before the check, so stats tracking stops when getCounterStateForBackground
        // returns 0 after this screen leaves.
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return false;
    }

}
