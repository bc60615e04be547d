/*
 * Main customer profile screen: it shows orders, cards, addresses or personal info in a single
 * fragment picked from the "screen_extra" type. startActivity checks login first. Logged-in users
 * get an intent with the type, section id and deep-link flag, while everyone else is sent to the
 * login screen instead. onCreate sets up the back button and then the fragment, and a missing or
 * unmapped type closes the activity. The nested ProfileScreenType enum also turns link-type
 * strings and short URL words into screen types for callers. Lifecycle hooks keep the shared
 * counter and stats tracking the same way as the other profile screens.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerAddressesFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerCardsFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerDetailBaseFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerInfosFragment;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerOrdersFragment;

/**
 * Activité principale du profil client.
 * Elle affiche le fragment correspondant au type d'écran demandé.
 */
public class ProfileCustomerActivity extends GBNavbarActivity {

    private static final String TAG = ProfileCustomerActivity.class.getSimpleName();

    /**
     * Navigation vers l'écran du profil.
     * @param context : Context parent
     * @param activityType : Le type d'écran du profil à afficher
     * @param sectionId : L'id de la section
     */
    public static void startActivity(Context context, ProfileScreenType activityType, String sectionId) {
        // Ordinary navigation; the deep-link flag defaults to false.
        startActivity(context, activityType, sectionId, false);
    }

    public static void startActivity(Context context, ProfileScreenType activityType, String sectionId, boolean isExternalDeepLink) {
        GBApiUserManager userManager = GBApiUserManager.instance();
        // The profile screen opens only for a logged-in user; no intent is built otherwise.
        if (userManager.isLoggedIn()) {
            Intent intent = new Intent(context, ProfileCustomerActivity.class);
            intent.putExtra("screen_extra", activityType);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("isExternalDeepLink", isExternalDeepLink);
            context.startActivity(intent);
            // The context may not be an Activity, and overriding the transition needs one, so the
            // animation is skipped in that case.
            if (context instanceof Activity) {
                NavigationAnimationUtils.overrideForwardAnimation(((Activity) context), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }
        } else {
            // Not logged in: the login screen opens with 1000 as its second argument, and this
            // method does not itself reopen the profile afterwards.
            GBLoginActivity.startActivity(context, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavbar();
        initFragment();
    }

    private void initNavbar() {
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, unlike ProfileActionScreenActivity, which calls
                // finish directly, so any back handling of this activity applies.
                onBackPressed();
            }
        });

        mNavBar.removeClickOnNavbarLogo();
    }

    private void initFragment() {
        ProfileCustomerDetailBaseFragment fragment = null;
        String title = null;

        try {
            // MYPUSHS and UNKNOWN have no case, so fragment stays null and the activity finishes
            // without a toast. A null type throws inside the switch, so the toast is shown and
            // then the activity finishes.
            ProfileScreenType type = (ProfileScreenType) getIntent().getSerializableExtra("screen_extra");
            switch (type) {
                case ORDERS:
                    fragment = ProfileCustomerOrdersFragment.newInstance(mSectionId);
                    title = Languages.getProfileMyOrders();
                    break;
                case MYCARDS:
                    fragment = ProfileCustomerCardsFragment.newInstance(mSectionId);
                    title = Languages.getProfileMyCards();
                    break;
                case ADDRESSES:
                    fragment = ProfileCustomerAddressesFragment.newInstance(mSectionId);
                    title = Languages.getProfileMyAddresses();
                    break;
                case INFOS:
                    fragment = ProfileCustomerInfosFragment.newInstance(mSectionId);
                    title = Languages.getProfileMyInfo();
                    break;
            }
        } catch (Exception ex) {
            GBLog.e(TAG, "impossible to get ProfileScreenType", ex);
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

        if (fragment == null) {
            finish();
            return;
        }
        // Set only once a fragment exists, so a closing screen never shows a null title.
        mNavBar.setTitle(title, false);

        // The fragment goes straight into mContent with no inflated layout. The check avoids
        // stacking a second fragment when the activity is recreated.
        if (getSupportFragmentManager().findFragmentById(mContent.getId()) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(mContent.getId(), fragment);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the same page name as ProfileActionScreenActivity, so both screens count as one
        // page in stats.
        StatsManager.getInstance().trackPageView("UserProfileEdition");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    public boolean isNavbarCollapsed() {
        // Returns true, unlike the other two profile screens; no top padding is added to mContent
        // here.
        return true;
    }

    /**
     * Each constant carries the link-type string that getTypeLink compares against. UNKNOWN is the
     * result when either lookup finds no match.
     */
    public enum ProfileScreenType {
        ORDERS("GBLinkTypeScreenMyOrders"),
        INFOS("GBLinkTypeScreenMyInfos"),
        ADDRESSES("GBLinkTypeScreenMyAddresses"),
        MYCARDS("GBLinkTypeScreenMyCards"),
        MYPUSHS("GBLinkTypeScreenMyPush"),
        UNKNOWN("UNKNOWN");

        private String value;

        private ProfileScreenType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares ignoring case, so "gblinktypescreenmycards" returns MYCARDS. A string that
         * Utils.isStringValid rejects, or one matching none of the five values, returns UNKNOWN;
         * the constant's own "UNKNOWN" value is never compared.
         */
        public static ProfileScreenType getTypeLink(String linkType) {
            if (Utils.isStringValid(linkType)) {
                if (ORDERS.value.equalsIgnoreCase(linkType)) return ORDERS;
                else if (INFOS.value.equalsIgnoreCase(linkType)) return INFOS;
                else if (ADDRESSES.value.equalsIgnoreCase(linkType)) return ADDRESSES;
                else if (MYCARDS.value.equalsIgnoreCase(linkType)) return MYCARDS;
                else if (MYPUSHS.value.equalsIgnoreCase(linkType)) return MYPUSHS;
            }


            return UNKNOWN;
        }

        /**
         * Matches exact, case-sensitive short words: "cards" gives MYCARDS and "push" gives
         * MYPUSHS, but "Cards" gives UNKNOWN. The switch runs only when Utils.isStringValid
         * accepts the string.
         */
        public static ProfileScreenType getTypeLinkFromUrl(String linkType) {
            if (Utils.isStringValid(linkType)) {
                switch (linkType) {
                    case "orders":
                        return ORDERS;
                    case "infos":
                        return INFOS;
                    case "addresses":
                        return ADDRESSES;
                    case "cards":
                        return MYCARDS;
                    case "push":
                        return MYPUSHS;
                }
            }

            return UNKNOWN;
        }
    }
}
