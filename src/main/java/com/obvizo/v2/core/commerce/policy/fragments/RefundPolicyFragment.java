/*
 * Shows the refund policy page. The factory stores the section id, onCreate sets the refund
 * layout, and onCreateView fills the title and body from the refund fields of the shared commerce
 * infos whenever the repository publishes a new value.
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

public class RefundPolicyFragment extends CommercePolicyBaseFragment {

    public static RefundPolicyFragment newInstance(final String pSectionId) {

        RefundPolicyFragment pictureFragment = new RefundPolicyFragment();
        pictureFragment.createBundle(pSectionId, -1);
        return pictureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.refund_policy_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = super.onCreateView(inflater, container, savedInstanceState);

        // Bound to the view lifecycle owner rather than the fragment, so updates stop once the
        // view is destroyed even if the fragment instance lives on.
        CommerceRepository.getInstance().getCommerceInfos().observe(getViewLifecycleOwner(), new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(GBCommerceBaseInfos commerceBaseInfos) {
                if (commerceBaseInfos != null) {

                    setTitle(commerceBaseInfos.refund_policy_title);
                    setTextContent(commerceBaseInfos.refund_policy);

                    // Runs only after both title and text are set, so one refresh shows both new
                    // values together.
                    refreshData();
                }
            }
        });

        return root;
    }
}
