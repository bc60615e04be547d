/*
 * Builds a labelled single-line text field from basic_field, with the label above an edit text.
 * initField applies the font, colours and a bordered background. isFieldFilled and getFieldData
 * both read the edit text, so the base readiness check works on the typed text. animateFieldError
 * turns the field red, shakes the edit text, shows a toast and restores the normal style four
 * seconds later. Setting a click listener turns the edit text into a non-editable tap target.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

public class GBProfileBasicField extends GBAbsField {

    private GBEditText mBasicEditText;
    private GBTextView mTopPlaceHolder;



    public GBProfileBasicField(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout's children directly under this view, so
        // inflateViews can find them; each constructor must inflate before looking them up.
        LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
        inflateViews();
    }

    public GBProfileBasicField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
        inflateViews();
    }

    public GBProfileBasicField(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
        inflateViews();
    }

    private void inflateViews() {
        mBasicEditText = (GBEditText) findViewById(R.id.field_singleline_edittext);
        mTopPlaceHolder = (GBTextView) findViewById(R.id.field_top_placeholder);
    }

    @Override
    public void initField(UIParams params, boolean required) {
        super.initField(params, required);

        // params.mFieldTextFont must be non-null here. super.initField runs first so that
        // mUIParams is stored for setErrorState and setNormalState.
        mBasicEditText.setTextColor(params.mFieldTextFont.getColor());
        mBasicEditText.setTextSize(params.mFieldTextFont.getSize());
        Drawable drawable = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor, params.mFieldBorderColor, false);
        mBasicEditText.setBackground(drawable);


        mTopPlaceHolder.setGBSettingsFont(params.mFieldTextFont);
        mTopPlaceHolder.setTextColor(params.mLabelColor);

    }

    @Override
    protected boolean isFieldFilled() {
        // Utils.isStringValid decides what counts as filled, while getFieldData returns the raw
        // text even when it is empty.
        String textTest = mBasicEditText.getText().toString();
        return Utils.isStringValid(textTest);
    }

    @Override
    public String getFieldData() {
        String textTest = mBasicEditText.getText().toString();
        return textTest;
    }

    public void setText(String text) {
        mBasicEditText.setText(text);
    }

    /**
     * mIsRequired is read when setLabel is called, so call it after initField or setIsRequired.
     * For example, "Email" becomes "Email *" for a required field.
     */
    public void setLabel(String label) {
        if (mIsRequired) {
            label = label + " *";
        }
        mTopPlaceHolder.setText(label);
    }

    public void setInputType(int inputType) {
        mBasicEditText.setInputType(inputType);
    }

    /**
     * Removing focusability keeps the keyboard from opening. The edit text is clickable and takes
     * taps inside its own bounds, so it gets the same listener, and taps anywhere on the field
     * reach the caller.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        mBasicEditText.setFocusable(false);
        mBasicEditText.setFocusableInTouchMode(false);
        mBasicEditText.setOnClickListener(listener);
    }

    public void animateFieldError(String errorMessage) {
        if (mBasicEditText != null) {
            setErrorState();
            processErrorTranslateAnimationWithView(mBasicEditText);
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, such as the UI thread. Each call posts its own restore after 4000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNormalState();
                }
            }, 4000);

            Toast.makeText(getContext(),errorMessage,Toast.LENGTH_SHORT).show();
        }
    }

    public void cleanField() {
        mBasicEditText.setText("");
    }

    private void setErrorState() {

        // Before initField has run, mUIParams is null and the style stays as it is, but the shake
        // and toast still happen.
        if (mUIParams != null) {
            Drawable drawable = UiUtils.createFieldErrorBackground(getContext(), mUIParams.mFieldBackgroundColor, false);
            mBasicEditText.setBackground(drawable);


            if (mTopPlaceHolder != null) {
                mTopPlaceHolder.setTextColor(Color.RED);
            }
        }
    }

    private void setNormalState() {

        // Restores the same background and label colour that initField applied.
        if (mBasicEditText != null && mUIParams != null) {
            Drawable drawable = UiUtils.createFieldBackground(getContext(), mUIParams.mFieldBackgroundColor, mUIParams.mFieldBorderColor, false);
            mBasicEditText.setBackground(drawable);


            if (mTopPlaceHolder != null) {
                mTopPlaceHolder.setTextColor(mUIParams.mLabelColor);
            }
        }
    }
    public GBEditText getEditText(){return mBasicEditText;}
}
