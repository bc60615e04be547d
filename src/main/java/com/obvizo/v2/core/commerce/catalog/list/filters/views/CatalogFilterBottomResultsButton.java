/*
 * Wraps an icon button that shows how many catalog results the current filters match. Every
 * constructor inflates the same layout and looks up the inner button, so the setters below can
 * rely on it. Callers set the result count, switch the loading state while a count is fetched, and
 * attach the click handler, which is forwarded to the inner button.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

public class CatalogFilterBottomResultsButton extends RelativeLayout {

    private GBButtonIcon mResultsButton;


    public CatalogFilterBottomResultsButton(Context context) {
        super(context);
        initializeLayout(context);

    }

    public CatalogFilterBottomResultsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterBottomResultsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_bottom_results_button, this, true);
        mResultsButton = findViewById(R.id.btnResultsButton);
    }


    /**
     * A positive count replaces the "[X]" marker in the localized text, so 12 puts "12" in its
     * place. Zero or a negative count shows the no-results text instead.
     */
    public void setTotalResults(int totalResults) {
         if (totalResults > 0){
             mResultsButton.setText(Languages.getCommerceFilterSeeResults().replace("[X]", String.valueOf(totalResults)));
         }
         else {
             mResultsButton.setText(Languages.getCommerceFilterNoResults());
         }
    }

    /**
     * Switches the inner button between its loading and normal states, and nothing else about the
     * view.
     */
    public void setIsLoading(boolean isLoading) {
        mResultsButton.setButtonState(isLoading ? GBButtonIcon.ButtonState.LOADING : GBButtonIcon.ButtonState.NORMAL );
    }

    /**
     * Forwarded so that taps on the visible button reach the listener; the wrapper layout itself
     * keeps no listener of its own.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mResultsButton.setOnClickListener(l);
    }
}
