/*
 * Builds a labelled Spinner field from dropdown_field. refreshSpinnerElements fills the Spinner
 * through a styled adapter and may preselect an item. getFieldData returns the selected string and
 * isFieldFilled tests it, while the regex check is turned off, so readiness depends only on having
 * a selection and on the required flag. animateFieldError turns the field red, shakes the Spinner,
 * shows a toast and restores it after 2.5 seconds. initField must run before
 * refreshSpinnerElements and the error methods, because they read mUIParams.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class GBProfileDropdown extends GBAbsField {

    private GBTextView mTopPlaceHolder;
    private Spinner mSpinner;
    private FormsDrowpdownCustomAdapter mAdapter;


    public GBProfileDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
        inflateViews();
    }

    public GBProfileDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
        inflateViews();
    }

    public GBProfileDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
        inflateViews();
    }

    private void inflateViews() {
        mSpinner = (Spinner) findViewById(R.id.field_spinner);
        mTopPlaceHolder = (GBTextView) findViewById(R.id.field_top_placeholder);
    }

    @Override
    public void initField(UIParams params, boolean required) {
        super.initField(params, required);

        // Only the Spinner's background and the label are styled here; the item text style comes
        // from the adapter built in refreshSpinnerElements.
        Drawable drawable = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor, params.mFieldBorderColor, false);
        mSpinner.setBackground(drawable);

        mTopPlaceHolder.setGBSettingsFont(params.mFieldTextFont);
        mTopPlaceHolder.setTextColor(params.mLabelColor);

    }


    /**
     * Copying the list means later changes to the caller's list do not change the adapter's items.
     * Each call replaces the adapter, and the text colour, size and typeface are taken from
     * mUIParams.
     */
    public void refreshSpinnerElements(List<String> elements, int defaultSelectedPosition) {
        ArrayList<String> localElements = new ArrayList<>(elements);
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, localElements,mUIParams.mFieldTextFont.getColor(),mUIParams.mFieldTextFont.getSize(),mUIParams.mFieldTextFont.getTypeFace(),true,false);
        mSpinner.setAdapter(mAdapter);
        // With three elements, a default of 2 is selected, while -1 or 3 falls outside the range
        // and leaves the Spinner's own selection.
        if((defaultSelectedPosition > -1) && (defaultSelectedPosition < mSpinner.getCount()))
            mSpinner.setSelection(defaultSelectedPosition);
    }

    /**
     * Returns true so that any pattern set through setRegexPattern is ignored and any selected
     * item passes.
     */
    @Override
    protected boolean isRegexOK() {
        return true;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }


    @Override
    protected boolean isFieldFilled() {
        return Utils.isStringValid(getFieldData());
    }

    @Override
    public String getFieldData() {
        // mAdapter is created by refreshSpinnerElements, which must have run first. With no
        // selection or no items, an empty string is returned and passed on to isFieldFilled.
        if ((mSpinner.getSelectedItemPosition() >= 0) && (mAdapter.getCount() > 0)) {
            return mAdapter.getItem(mSpinner.getSelectedItemPosition());
        } else {
            return "";
        }
    }

    public void animateFieldError(String errorMessage) {
        setErrorState();
        processErrorTranslateAnimationWithView(mSpinner);
        // The normal style comes back after 2500 ms. Each call posts its own restore on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
        Toast.makeText(getContext(),errorMessage,Toast.LENGTH_SHORT).show();
    }

    private void setErrorState() {
        // Reads mUIParams without a null check, so initField must already have been called.
        Drawable drawable = UiUtils.createFieldErrorBackground(getContext(), mUIParams.mFieldBackgroundColor, false);
        mSpinner.setBackground(drawable);

        if (mTopPlaceHolder != null) {
            mTopPlaceHolder.setTextColor(Color.RED);
        }
    }

    private void setNormalState() {
        Drawable drawable = UiUtils.createFieldBackground(getContext(), mUIParams.mFieldBackgroundColor, mUIParams.mFieldBorderColor, false);
        mSpinner.setBackground(drawable);


        if (mTopPlaceHolder != null) {
            mTopPlaceHolder.setTextColor(mUIParams.mLabelColor);
        }
    }


    /**
     * mIsRequired is read when setLabel is called, so call it after initField or setIsRequired to
     * get the " *" suffix.
     */
    public void setLabel(String label) {
        if (mIsRequired) {
            label = label + " *";
        }
        mTopPlaceHolder.setText(label);
    }

    public Spinner getSpinner(){return mSpinner;}

}
