/*
 * A search-bar list cell with a keyword field, a background zone and an action button. Each
 * constructor inflates the same layout into the inherited mContent container. findViews binds the
 * three views. initUI styles them from a CommerceSearchCellUIparams and reads those views, so it
 * must run only after findViews has bound them. The nested params class fills its fields from
 * WidgetsSettings for one widget id. The section id it carries is kept on the cell so the
 * indicator can read it when a search is launched.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.ouacom.fosodexo.R;

public class GBWidgetCommerceSearchClassicCell extends WidgetCommonCell {

    private FrameLayout contentZone;
    private EditText keywordEditText;
    private AppCompatImageButton actionButton;
    private String sectionId;

    public GBWidgetCommerceSearchClassicCell(Context context) {
        super(context);
        // The layout is attached to mContent (attachToRoot true), so its views become children of
        // the base cell's content area and findViews can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    public GBWidgetCommerceSearchClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    public GBWidgetCommerceSearchClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_commerce_search_classic, mContent, true);
    }

    @Override
    protected void findViews() {
        keywordEditText = findViewById(R.id.keyword);
        contentZone = findViewById(R.id.content_zone);
        actionButton = findViewById(R.id.action_button);
    }


    public FrameLayout getContentZone() {
        return contentZone;
    }


    public EditText getKeywordEditText() {
        return keywordEditText;
    }

    public AppCompatImageButton getActionButton() {
        return actionButton;
    }

    public String getSectionId() {
        return sectionId;
    }


    /**
     * The base initUI runs first, then the cell-specific styling is applied on top of it.
     */
    public void initUI (CommerceSearchCellUIparams uiParams) {


        super.initUI(uiParams);

        // Init keywordEditText
        keywordEditText.setHintTextColor(Color.parseColor("#e6e6e6"));
        keywordEditText.setTextColor(Color.BLACK);
        keywordEditText.setHint(uiParams.textHolder);
        // This replaces any filters set earlier with a single 35-character cap, so typed or pasted
        // text longer than that is cut to 35 characters.
        keywordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});

        //Init background
        contentZone.setBackgroundColor( UiUtils.addOpacity(uiParams.cellBackgroundColor, uiParams.cellBackgroundOpacity) );

        //Init actionButton
        actionButton.setColorFilter(uiParams.actionButtonColor);

        // setFocusableInTouchMode(true) makes the view focusable again, so the net effect is that
        // focus is dropped at bind time and comes back only when the user touches the field.
        keywordEditText.clearFocus();
        keywordEditText.setFocusable(false);
        keywordEditText.setFocusableInTouchMode(true);
        // sectionId stays null until initUI runs. After that, getSectionId returns it to the
        // indicator for the launch intent.
        sectionId = uiParams.id;

    }


    /**
     * Holds every value initUI needs. Each field is filled by generateWidgetParameters from the
     * widget's settings.
     */
    public static class CommerceSearchCellUIparams extends WidgetCommonBaseUIParameters {
        public int cellBackgroundColor;
        public float cellBackgroundOpacity;
        public String textHolder;
        public int actionButtonColor;
        public String id;

        @Override
        public CommerceSearchCellUIparams generateWidgetParameters(String configKey, String widgetId) {
            // Base parameters are filled first, so the fields below are added on top of the
            // inherited ones.
            super.generateWidgetParameters(configKey, widgetId);


            //Background
            int widgetbackgroundcolor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
            float widgetbackgroundopacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);

            //Cell background
            cellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
            cellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);

            //KeywordEditText
            textHolder = WidgetsSettings.getGbsettingsWidgetsPlaceholder(widgetId);

            // ActionButton
            actionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);

            // Copied into the cell's sectionId by initUI.
            id = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);

            // Returns itself for chaining. getUIParameters in the indicator ignores the return
            // value and keeps its own reference.
            return this;

        }
    }

}
