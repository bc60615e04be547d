/*
 * Base fragment that keeps a section id in its arguments and saved state so that subclasses can
 * read it as mSectionId.
 */
package com.obvizo.v2.core.commerce.checkout.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CommerceCheckoutModalBaseFragment extends Fragment {

    //##############################
    // Constants
    //##############################

    private static final String BUNDLE_PARAM_SECTION_ID = "sectionId";

    //##############################
    // Members
    //##############################

    protected String mSectionId;

    //##############################
    // Lifecycle
    //##############################

    protected void recoverBundle(Bundle savedInstanceState) {
        // A null bundle leaves mSectionId unchanged.
        if(savedInstanceState != null) {
            mSectionId = savedInstanceState.getString(BUNDLE_PARAM_SECTION_ID);
        }
    }

    /**
     * Reuses any existing arguments, so added keys are merged into them rather than replacing
     * earlier ones.
     */
    public Bundle createOrGetBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    public CommerceCheckoutModalBaseFragment(String sectionId) {
        super();

        Bundle arguments = createOrGetBundle();
        arguments.putString(BUNDLE_PARAM_SECTION_ID, sectionId);
        setArguments(arguments);
    }

    public CommerceCheckoutModalBaseFragment() {
        super();

        // A newly constructed fragment has no arguments yet, so this does nothing; the real read
        // happens in onCreate.
        recoverBundle(getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments, so a restored fragment keeps the id it saved.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_PARAM_SECTION_ID, mSectionId);
    }
}
