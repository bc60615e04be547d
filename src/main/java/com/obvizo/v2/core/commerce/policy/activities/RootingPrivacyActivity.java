package com.obvizo.v2.core.commerce.policy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.core.commerce.policy.fragments.CommercePolicyBaseFragment;
import com.obvizo.v2.core.commerce.policy.fragments.PrivacyPolicyFragment;
import com.obvizo.v2.core.commerce.policy.fragments.RefundPolicyFragment;
import com.obvizo.v2.core.commerce.policy.fragments.TermsOfServiceFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

/***
 * Activity hosting a commerce policy page (privacy, terms of service or refund) opened from elsewhere in the app
 */
public class RootingPrivacyActivity extends FragmentActivity  {

    private static final String TAG = RootingPrivacyActivity.class.getSimpleName();

    /***
     * Page type rooted from elsewhere within the application
     */
    public enum PolicyFragmentType{
        TOS,
        PRIVACY,
        REFUND,
        NORMAL
    }
    private CommercePolicyBaseFragment mPolicyFragment;

    /***
     * Opens the policy page of the given type
     * @param pContext context used to start the activity
     * @param pFragmentType policy page to show
     */
    public static void startActivity(Context pContext, PolicyFragmentType pFragmentType) {
        RootingPrivacyActivity.startActivity(pContext, pFragmentType, false);
    }

    public static void startActivity(Context pContext, PolicyFragmentType pFragmentType, boolean isFromPlaceOrderFragment) {

        if (pFragmentType != null) {

            Intent i = new Intent(pContext, RootingPrivacyActivity.class);
            i.putExtra("FRAGMENT_TYPE", pFragmentType.name());
            i.putExtra("NAVIGATION_CONTEXT", isFromPlaceOrderFragment);
            pContext.startActivity(i);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commerce_privacy_rooting_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Manage differences in performing the navigation
            final boolean isFromPlaceOrderFragment = extras.getBoolean("NAVIGATION_CONTEXT");

            final PolicyFragmentType rootingType = PolicyFragmentType.valueOf(extras.getString("FRAGMENT_TYPE"));

            switch (rootingType) {
                case PRIVACY:

                    mPolicyFragment = PrivacyPolicyFragment.newInstance(Settings.getProfileSectionId());
                    break;
                case TOS:

                    mPolicyFragment = TermsOfServiceFragment.newInstance(Settings.getProfileSectionId());
                    break;
                case REFUND:

                    mPolicyFragment = RefundPolicyFragment.newInstance(Settings.getProfileSectionId());
                    break;
                default:
                    break;
            }

            if (mPolicyFragment != null) {

                GBLog.v(TAG, "Rooting to: " + rootingType.name());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.view_fragment_container, mPolicyFragment);
                transaction.commit();

                // Outside the navigation context, show a back button instead of the menu and drop the right buttons
                if (!isFromPlaceOrderFragment) {
                    mPolicyFragment.showMenuButton(false);
                    mPolicyFragment.showBackButton(true);
                    mPolicyFragment.removeRightButtons();
                }
            }
        }
    }
}
