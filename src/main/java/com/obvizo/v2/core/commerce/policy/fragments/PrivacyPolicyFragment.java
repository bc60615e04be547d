/*
 * Shows the privacy policy page. newInstance builds the fragment with the profile section id,
 * onCreate sets the privacy layout, and onCreateView subscribes to the repository's commerce infos
 * so the title and body are filled from the privacy fields each time those infos change.
 */
package com.obvizo.v2.core.commerce.policy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.ouacom.fosodexo.R;

public class PrivacyPolicyFragment extends CommercePolicyBaseFragment {

    public static PrivacyPolicyFragment newInstance(final String pSectionId) {

        PrivacyPolicyFragment pictureFragment = new PrivacyPolicyFragment();
        pictureFragment.createBundle(pSectionId, -1);
        return pictureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.privacy_policy_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = super.onCreateView(inflater, container, savedInstanceState);

        // Observing with the view lifecycle owner ties the subscription to the current view, so a
        // recreated view subscribes afresh while the old observer is dropped.
        CommerceRepository.getInstance().getCommerceInfos().observe(getViewLifecycleOwner(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                // A null value is ignored, so the title and text already shown stay in place.
                if (commerceBaseInfos != null) {

                    setTitle(commerceBaseInfos.privacy_policy_title);
                    setTextContent(commerceBaseInfos.privacy_policy);

                    refreshData();
                }
            }
        });

        return root;
    }
}
