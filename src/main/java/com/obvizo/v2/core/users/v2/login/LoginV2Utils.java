/*
 * Static helpers for login form styling and behavior: rectangular button and field backgrounds, a
 * red-bordered error state with a horizontal shake that reverts after a delay, checkbox drawables
 * tinted when checked, and terms text with clickable links to the policy screens.
 * animateFieldError combines the background builders and the shake animation.
 * getLoginSpannableTerms feeds the localized login terms into getSpannableTerms.
 */
package com.obvizo.v2.core.users.v2.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.obvizo.v2.core.commerce.policy.activities.RootingPrivacyActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

public class LoginV2Utils {

    /**
     * Corner radius is 3dp when requested, and the border is always 1dp in colorStroke, converted
     * to pixels for this context.
     */
    public static GradientDrawable createButtonBackground(Context ctx, int color, int colorStroke, boolean radius) {
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);

        if (radius) {
            buttonBackground.setCornerRadius(UiUtils.convertDpToPixel(3f, ctx));
        }

        buttonBackground.setStroke(UiUtils.convertDpToPixel(1f, ctx), colorStroke);
        buttonBackground.setColor(color);
        return buttonBackground;
    }

    private static GradientDrawable createErrorBackground(Context ctx, int color, int colorStroke, boolean radius) {
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);

        if (radius) {
            buttonBackground.setCornerRadius(UiUtils.convertDpToPixel(3f, ctx));
        }

        buttonBackground.setStroke(UiUtils.convertDpToPixel(1f, ctx), colorStroke);
        buttonBackground.setColor(color);
        return buttonBackground;
    }

    /**
     * Shows a red border at once, shakes the field, then restores the normal background with the
     * given stroke color 2500 ms later. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one, such as the main thread.
     */
    public static void animateFieldError(final View field, final int colorField, final int colorFieldStroke, final boolean radius) {
        setErrorState(field, colorField, Color.RED, radius);

        processErrorTranslateAnimationWithView(field);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState(field, colorField, colorFieldStroke, radius);
            }
        }, 2500);
    }

    private static void setErrorState(View field, int normalColor, int strokeColor, boolean radius) {
        field.setBackground(createErrorBackground(field.getContext(), normalColor, strokeColor, radius));
    }

    private static void setNormalState(View field, int color, int strokeColor, boolean radius) {
        field.setBackground(createButtonBackground(field.getContext(), color, strokeColor, radius));
    }

    private static void processErrorTranslateAnimationWithView(View view) {
        // The shake is five 100 ms steps starting at 0, 100, 200, 300 and 400 ms, so it lasts 500
        // ms. Their moves are +40dp, -80dp, +80dp, -80dp and +40dp, which add up to zero.
        int movement = UiUtils.convertDpToPixel(40, view.getContext());
        // true makes every child animation share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animationRightQuick = new TranslateAnimation(0, movement, 0, 0);
        animationRightQuick.setDuration(100);
        set.addAnimation(animationRightQuick);

        Animation animationLeftQuick = new TranslateAnimation(0, -2 * movement, 0, 0);
        animationLeftQuick.setDuration(100);
        animationLeftQuick.setStartOffset(100);
        set.addAnimation(animationLeftQuick);

        Animation animationRightQuick2 = new TranslateAnimation(0, 2 * movement, 0, 0);
        animationRightQuick2.setDuration(100);
        animationRightQuick2.setStartOffset(200);
        set.addAnimation(animationRightQuick2);

        Animation animationLeftQuick2 = new TranslateAnimation(0, -2 * movement, 0, 0);
        animationLeftQuick2.setDuration(100);
        animationLeftQuick2.setStartOffset(300);
        set.addAnimation(animationLeftQuick2);

        Animation animationRightQuick3 = new TranslateAnimation(0, movement, 0, 0);
        animationRightQuick3.setDuration(100);
        animationRightQuick3.setStartOffset(400);
        set.addAnimation(animationRightQuick3);

        view.startAnimation(set);
    }

    /**
     * Checked state shows the scaled checkbox image, and every other state shows a white rounded
     * box with a border; the checked entry must come first, since the empty state set matches
     * anything.
     */
    public static StateListDrawable createCheckboxDrawable(Context context, int colorOn, int colorOffBorder, int size) {
        StateListDrawable res = new CheckBoxStateDrawable(colorOn);
        res.addState(new int[]{android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(context, size));
        res.addState(new int[]{}, createFieldCheckboxOffStateDrawable(context, colorOffBorder, size));

        return res;
    }

    private static Drawable createFieldCheckboxOnStateDrawable(Context context, int size) {

        // The cast requires form_checkbox_on to be a bitmap resource; a vector or shape drawable
        // would throw ClassCastException.
        Bitmap originalOn = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.form_checkbox_on)).getBitmap();
        Bitmap resizeOn = Bitmap.createScaledBitmap(originalOn, size, size, true);
        // DENSITY_NONE stops the scaled bitmap from being scaled again for screen density, so it
        // draws at exactly size by size pixels.
        resizeOn.setDensity(Bitmap.DENSITY_NONE);

        return new BitmapDrawable(context.getResources(), resizeOn);
    }

    private static GradientDrawable createFieldCheckboxOffStateDrawable(Context ctx, int color, int size) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(UiUtils.convertDpToPixel(2f, ctx));
        shape.setStroke(UiUtils.convertDpToPixel(1f, ctx), color);
        shape.setColor(Color.WHITE);
        // setSize gives the unchecked box the same intrinsic size as the checked bitmap, so the
        // checkbox does not change size when toggled.
        shape.setSize(size, size);
        return shape;
    }

    /**
     * Adds a SRC_ATOP color filter with the "on" color while checked, tinting the checked image.
     */
    private static class CheckBoxStateDrawable extends StateListDrawable {
        private int mOnColor;

        public CheckBoxStateDrawable(int onColor) {
            mOnColor = onColor;
        }

        @Override
        protected boolean onStateChange(int[] states) {

            // Each entry either sets or clears the filter, so the result follows the last entry in
            // the array; a null or empty array leaves the filter as it was.
            if (states != null) {
                for (int state : states) {
                    if (state == android.R.attr.state_checked) {
                        super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        super.clearColorFilter();
                    }
                }
            }

            return super.onStateChange(states);
        }

        /**
         * Reporting stateful makes views push state changes to this drawable, which onStateChange
         * needs in order to run.
         */
        @Override
        public boolean isStateful() {
            return true;
        }

    }


    public static SpannableStringBuilder getLoginSpannableTerms() {
        String terms = Languages.getShopLoginTerms();
        return getSpannableTerms(terms);
    }

    /**
     * Replaces the [TOS] and [PRIVACY] markers with localized labels, then makes each label
     * clickable to open the matching policy screen. For example, "Accept [TOS] and [PRIVACY]" with
     * labels "Terms" and "Privacy" becomes "Accept Terms and Privacy", with spans over 7 to 12 and
     * 17 to 24. A TextView needs a link movement method for these spans to receive clicks.
     */
    public static SpannableStringBuilder getSpannableTerms(String terms) {
        String tos = Languages.getShopLoginTos();
        String pp = Languages.getShopLoginPrivacy();

        // Presence is checked before replacing, because afterwards the markers are gone and only
        // the label text can be searched.
        boolean linkTos = terms.contains("[TOS]");
        boolean linkPrivacy = terms.contains("[PRIVACY]");

        terms = terms.replace("[TOS]", tos).replace("[PRIVACY]", pp);
        SpannableStringBuilder builder = new SpannableStringBuilder(terms);

        if(linkTos) {
            // indexOf finds the first occurrence of the label, so if the same text appears earlier
            // in the terms, the link goes there instead.
            int stosStart = terms.indexOf(tos);
            if (stosStart >= 0) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        RootingPrivacyActivity.startActivity(view.getContext(), RootingPrivacyActivity.PolicyFragmentType.TOS);
                    }
                }, stosStart, stosStart + tos.length(), 0);
            }
        }

        if(linkPrivacy) {
            int privacyStart = terms.indexOf(pp);
            if (privacyStart >= 0) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        RootingPrivacyActivity.startActivity(view.getContext(), RootingPrivacyActivity.PolicyFragmentType.PRIVACY);
                    }
                }, privacyStart, privacyStart + pp.length(), 0);
            }
        }

        return builder;
    }

    /**
     * Always true, so every caller must treat accepting the terms as required.
     */
    public static boolean mustAcceptTerms(){
        return true;
    }
}
