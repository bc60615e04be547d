/*
 * Provides a full-width, wrap-content form field base that stores styling parameters and a
 * required flag, and decides whether its value may be sent. Subclasses supply isFieldFilled and
 * getFieldData, and isFieldReadyToBeSent combines them with an optional regex: a filled field must
 * match the pattern when one is set, and an empty field passes only when it is not required.
 * initField stores mUIParams, which subclasses read later when restyling.
 * processErrorTranslateAnimationWithView gives every subclass the same horizontal shake for
 * flagging an error on one of its child views.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public abstract class GBAbsField extends RelativeLayout {

    /**
     * Save field graphic params
     */
    public static class UIParams {

        public int mFieldBackgroundColor = Color.TRANSPARENT;
        public int mFieldBorderColor = Color.TRANSPARENT;
        public GBSettingsFont mFieldTextFont = null;
        public int mLabelColor = Color.TRANSPARENT;

    }

    protected UIParams mUIParams;
    protected boolean mIsRequired;

    /**
     * Optional validation pattern; while it fails Utils.isStringValid, isRegexOK skips the check
     * entirely.
     */
    private String mRegexPattern;

    public GBAbsField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor fixes the field to its parent's width and its own content's height.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GBAbsField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GBAbsField(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Subclasses override this and call it first, so mUIParams and mIsRequired are in place before
     * they style their views.
     */
    public void initField(UIParams params, boolean required) {
        mIsRequired = required;
        mUIParams = params;
    }

    public void setRegexPattern(String value) {
        mRegexPattern = value;
    }

    protected abstract boolean isFieldFilled();
    public abstract String getFieldData();

    /**
     * Returns true when no pattern is set; otherwise it tests getFieldData against the pattern
     * through Utils.isRegexValid.
     */
    protected boolean isRegexOK() {
        boolean result = true;

        if (Utils.isStringValid(mRegexPattern)) {
            result = Utils.isRegexValid(getFieldData(), mRegexPattern);
        }
        return result;
    }

    /**
     * For example, an empty required field gives false and an empty optional one gives true. A
     * filled field gives the regex result whatever the required flag.
     */
    public boolean isFieldReadyToBeSent() {
        if (isFieldFilled()) {
            return isRegexOK();
        } else {
            return !mIsRequired;
        }
    }

    public void setIsRequired(boolean required) {
        this.mIsRequired = required;
    }

    protected void processErrorTranslateAnimationWithView(View viewToAnimate) {
        int translationMultiplier = 40;
        int animationsDuration = 100;
        // The gap is given in dp so the shake looks the same on any screen density; at 2 px per dp
        // it is 80 px.
        int translationGap = UiUtils.convertDpToPixel(translationMultiplier, getContext());

        // The true argument makes the five translations share one interpolator.
        AnimationSet errorAnimation = new AnimationSet(true);

        TranslateAnimation translate1 = new TranslateAnimation(0, translationGap,0 ,0);
        translate1.setDuration(animationsDuration);
        errorAnimation.addAnimation(translate1);

        TranslateAnimation translate2 = new TranslateAnimation(0, -translationGap * 2,0 ,0);
        translate2.setDuration(animationsDuration);
        // Start offsets of 0, 100, 200, 300 and 400 ms chain the steps so they run one after
        // another, for 500 ms in all.
        translate2.setStartOffset(animationsDuration);
        errorAnimation.addAnimation(translate2);

        TranslateAnimation translate3 = new TranslateAnimation(0, translationGap * 2,0 ,0);
        translate3.setDuration(animationsDuration);
        translate3.setStartOffset(animationsDuration * 2);
        errorAnimation.addAnimation(translate3);

        TranslateAnimation translate4 = new TranslateAnimation(0, -translationGap * 2,0 ,0);
        translate4.setDuration(animationsDuration);
        translate4.setStartOffset(animationsDuration * 3);
        errorAnimation.addAnimation(translate4);

        // The displacements +g, −2g, +2g, −2g and +g add up to zero, so the sequence ends at the
        // offset it began from.
        TranslateAnimation translate5 = new TranslateAnimation(0, translationGap,0 ,0);
        translate5.setDuration(animationsDuration);
        translate5.setStartOffset(animationsDuration * 4);
        errorAnimation.addAnimation(translate5);

        // A view animation changes only how the view is drawn, not its layout position.
        viewToAnimate.startAnimation(errorAnimation);
    }

}
