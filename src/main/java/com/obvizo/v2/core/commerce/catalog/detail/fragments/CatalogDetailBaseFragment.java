/*
 * Keeps a selection flag, false until set, which catalog detail fragments read and whose setter
 * subclasses can override to react when they are selected.
 */
package com.obvizo.v2.core.commerce.catalog.detail.fragments;

import androidx.fragment.app.Fragment;

public class CatalogDetailBaseFragment extends Fragment {
    private boolean isSelectedFragment = false;

    public boolean isSelectedFragment() {
        return isSelectedFragment;
    }

    public void setSelectedFragment(boolean isSelectedFragment) {
        this.isSelectedFragment = isSelectedFragment;
    }
}
