/*
 * Base for the profile detail fragments: holds the section id, read from the "sectionId" argument,
 * which subclasses pass to design and navbar lookups.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ProfileCustomerDetailBaseFragment extends Fragment {

    protected String    mSectionId;

    public ProfileCustomerDetailBaseFragment() {
        recoverBundle(getArguments());
    }

    protected void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSectionId = savedInstanceState.getString("sectionId");
        }
    }

    /**
     * Returns the existing arguments, or a new bundle that the caller must set with setArguments.
     */
    public Bundle createOrGetBundle() {
        Bundle args = getArguments();

        if (args == null)
            args = new Bundle();

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are kept when the fragment is re-created (the subclasses save nothing of their own)
        recoverBundle(getArguments());

        super.onCreate(savedInstanceState);
    }
}
