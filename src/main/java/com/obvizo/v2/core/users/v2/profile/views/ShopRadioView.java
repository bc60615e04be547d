/*
 * Draws a horizontal selectable row made of a radio indicator, an optional icon and a label,
 * inflated from a layout. initUI turns UIParams colours and font into state-based drawables and
 * text colours keyed on the selected and pressed states. Its look therefore changes simply by
 * calling setSelected, without any further calls. The constructors only inflate, so initUI must
 * run before the row is styled.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.ouacom.fosodexo.R;

public class ShopRadioView extends LinearLayout {

    /**
     * Plain holder of the colours and font initUI reads; every field must be set by the caller,
     * since none has a default besides Java's zero or null.
     */
    public static class UIParams{
        public GBSettingsFont textFont;
        public int borderColor;
        public int selectedBackgroundColor;
        public int backgroundColor;
        public int selectedTextColor;
        public int normalTextColor;
        public int deleteIconColor;
        public int radioColor;
        public int selectedRadioColor;
    }

    /**
     * A fixed border colour passed to every radio drawable, independent of UIParams.
     */
    private static final int RADIO_BORDER_COLOR = Color.parseColor("#E0E0E0");

    private GBTextView mTextView;
    private ImageView mIconImageView;

    public ShopRadioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    public ShopRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public ShopRadioView(Context context) {
        super(context);
        inflateViews();
    }

    private void inflateViews(){
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.shop_radio_cell, this, true);
        mTextView = (GBTextView) findViewById(R.id.selector_text);
        mIconImageView = (ImageView) findViewById(R.id.selector_icon_imageview);
    }

    /**
     * The same dimension is used for all four padding sides.
     */
    public void initUI(UIParams uiParams){
        int padding = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.customer_radiobox_padding);
        setPadding(padding, padding , padding , padding);
        setBackground(generateBackground(uiParams));
        mTextView.setGBSettingsFont(uiParams.textFont);
        mTextView.setTextColor(generateTextColors(uiParams));
        findViewById(R.id.selector_radio_view).setBackground(generateRadio(uiParams));
    }

    public void setText(String text){
        mTextView.setText(text);
    }

    public void setIconResource(int iconResource){
        mIconImageView.setImageResource(iconResource);
    }

    public void setIconDrawable(Drawable drawable){
        mIconImageView.setImageDrawable(drawable);
    }

    public ImageView getIconImageView() {
        return mIconImageView;
    }


    /**
     * StateListDrawable uses the first matching entry, so order matters: selected wins, then
     * pressed-but-unselected, then the empty state set, which matches anything as the fallback.
     * The pressed look reuses the selected colour passed through UiUtils.addOpacity with 0.3f.
     * State changes fade out over 100 ms.
     */
    private StateListDrawable generateBackground(UIParams uiParams){
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_selected},
                UiUtils.createRectangleBackground(uiParams.selectedBackgroundColor, 0, uiParams.borderColor));
        listDrawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected},
                UiUtils.createRectangleBackground(UiUtils.addOpacity(uiParams.selectedBackgroundColor, 0.3f), 0, uiParams.borderColor));
        listDrawable.addState(new int[]{},
                UiUtils.createRectangleBackground(uiParams.backgroundColor, 0, uiParams.borderColor));
        listDrawable.setExitFadeDuration(100);
        return listDrawable;
    }


    /**
     * Two entries cover both cases: selected uses selectedTextColor, anything not selected uses
     * normalTextColor.
     */
    private ColorStateList generateTextColors(UIParams uiParams){
        ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_selected},
                },
                new int[] {
                        uiParams.selectedTextColor,
                        uiParams.normalTextColor
                }
        );
        return colorStates;
    }

    /**
     * The drawable comes from UiUtils and is set as the background of the radio indicator view in
     * initUI.
     */
    private StateListDrawable generateRadio(UIParams uiParams){
        return UiUtils.generateRadioButtonStyle(uiParams.radioColor, uiParams.selectedRadioColor, RADIO_BORDER_COLOR);
    }
}
