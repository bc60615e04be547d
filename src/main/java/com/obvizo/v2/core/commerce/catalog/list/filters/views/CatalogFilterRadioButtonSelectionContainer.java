/*
 * Reports radio-button choices for a filter. The container inflates a RadioGroup and registers
 * itself as the group's check listener. When a button is checked, its visible text and its String
 * tag are passed to the OnFilterSelectionListener. setEnabled pushes the enabled state to the
 * group and every button in it.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ouacom.fosodexo.R;

public class CatalogFilterRadioButtonSelectionContainer extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroupContainer;

    public interface OnFilterSelectionListener{
        void onRadioButtonChecked(String label, String value);
    }

    private OnFilterSelectionListener onFilterSelectionListener;

    public CatalogFilterRadioButtonSelectionContainer(Context context) {
        super(context);
        initializeLayout(context);

    }

    public CatalogFilterRadioButtonSelectionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterRadioButtonSelectionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }


    private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_radiobutton_container, this, true);

        mRadioGroupContainer = findViewById(R.id.radioGroup);
        mRadioGroupContainer.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag is cast to String, so every button in the group needs a String tag; a button
        // without text or tag is silently skipped.
        RadioButton button = group.findViewById(checkedId);

        if (getOnFilterSelectionListener() != null){
            // checkedId is -1 when the selection is cleared, so no button is found
            if (button != null && button.getText() != null && button.getTag() != null){
                getOnFilterSelectionListener().onRadioButtonChecked(button.getText().toString(), (String) button.getTag());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Each child is cast to RadioButton, so the group may only contain RadioButtons; an empty
        // group is left alone.
        if (mRadioGroupContainer != null && mRadioGroupContainer.getChildCount() > 0){
            mRadioGroupContainer.setEnabled(enabled);
            for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mRadioGroupContainer.getChildAt(i);
                radioButton.setEnabled(enabled);
            }
        }
    }

    public OnFilterSelectionListener getOnFilterSelectionListener() {
        return onFilterSelectionListener;
    }

    public void setOnFilterSelectionListener(OnFilterSelectionListener onFilterSelectionListener) {
        this.onFilterSelectionListener = onFilterSelectionListener;
    }
}
