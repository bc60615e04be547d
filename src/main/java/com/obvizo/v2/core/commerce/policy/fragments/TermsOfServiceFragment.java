/*
 * Shows the terms of service page. newInstance stores the section id, onCreate sets the terms
 * layout, and onCreateView subscribes to the repository's commerce infos, copying the terms title
 * and body into the page on each change.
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

public class TermsOfServiceFragment extends CommercePolicyBaseFragment {

    public static TermsOfServiceFragment newInstance(final String pSectionId) {

        TermsOfServiceFragment pictureFragment = new TermsOfServiceFragment();
        pictureFragment.createBundle(pSectionId, -1);
        return pictureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.terms_of_service_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = super.onCreateView(inflater, container, savedInstanceState);

        // Using the view lifecycle owner keeps this observer from outliving the view it writes
        // into, and each new view registers its own observer.
        CommerceRepository.getInstance().getCommerceInfos().observe(getViewLifecycleOwner(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                // Skips a null value, leaving the current title and text unchanged until real data
                // arrives.
                if (commerceBaseInfos != null) {

                    setTitle(commerceBaseInfos.terms_of_services_title);
                    setTextContent(commerceBaseInfos.terms_of_services);

                    refreshData();
                }
            }
        });

        return root;
    }
}
