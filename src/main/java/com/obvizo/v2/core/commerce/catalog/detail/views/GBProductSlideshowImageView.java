/*
 * Picks a scale type for each new bitmap once the view has been laid out, by comparing the
 * drawable's size, converted with UiUtils.convertDpToPixel, against the view's measured size.
 * setImageBitmap registers this view as a pre-draw listener. On the next pre-draw pass with a
 * drawable and a non-zero height, onPreDraw unregisters itself, asks the rule for the current
 * display mode, and applies the result if it differs. setDisplayMode only stores the mode, so it
 * must be called before the bitmap is set to affect that bitmap's choice.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

public class GBProductSlideshowImageView extends AppCompatImageView implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Defaults to COVER; a mode other than COVER or CONTAIN leaves the existing scale type
     * untouched.
     */
    private SettingsConstants.DisplayMode displayMode = SettingsConstants.DisplayMode.COVER;

    public GBProductSlideshowImageView(Context context) {
        super(context);
    }

    public GBProductSlideshowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProductSlideshowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Removing before adding leaves a single registration even when bitmaps are set repeatedly
        // before a draw.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onPreDraw() {
        // Until a drawable exists and layout has given a height, the listener stays registered and
        // the draw proceeds, so the check is retried on the next pass.
        if (getDrawable() != null && getHeight() > 0) {

            // Unregistering here makes the choice once per bitmap; later draws are not
            // re-examined.
            getViewTreeObserver().removeOnPreDrawListener(this);

            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            Rect rectDrawable = new Rect(0, 0, UiUtils.convertDpToPixel(getDrawable().getIntrinsicWidth()), UiUtils.convertDpToPixel(getDrawable().getIntrinsicHeight()));

            Rect rectDisplay = new Rect(0, 0, measuredWidth, measuredHeight);

            ScaleType scaleType = null;
            switch (displayMode) {
                case COVER:
                    scaleType = retrieveScaleTypeForCoverMode(rectDrawable, rectDisplay);
                    break;
                case CONTAIN:
                    scaleType = retrieveScaleTypeForContainMode(rectDrawable, rectDisplay);
                    break;
                default:
                    break;
            }

            // Returning false cancels this frame so the next one is drawn with the new scale type;
            // an unchanged or null type falls through to true.
            if(scaleType != null && scaleType != getScaleType()) {
                    setScaleType(scaleType);
            invalidate();
                return false;

        }
        }

        return true;
    }

    public void setDisplayMode(SettingsConstants.DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Cover rule. A display larger on both sides gives CENTER, so the image is not scaled up. A
     * display no larger on both sides gives CENTER_CROP. A mixed case gives FIT_CENTER. For a
     * 400x300 drawable, a 300x200 display gives CENTER_CROP, while a 500x200 display is wider but
     * shorter and gives FIT_CENTER.
     */
    public ScaleType retrieveScaleTypeForCoverMode(Rect rectDrawable, Rect rectDisplay) {
        if (rectDisplay.height() > rectDrawable.height() && rectDisplay.width() > rectDrawable.width()) {
            return ScaleType.CENTER;
        } else if (rectDisplay.height() <= rectDrawable.height() && rectDisplay.width() <= rectDrawable.width()) {
            return ScaleType.CENTER_CROP;
        } else {
            return ScaleType.FIT_CENTER;
        }
    }

    /**
     * Contain rule: CENTER only when the display is strictly larger on both sides, otherwise
     * FIT_CENTER, so the whole image stays visible.
     */
    public ScaleType retrieveScaleTypeForContainMode(Rect rectDrawable, Rect rectDisplay) {
        if (rectDisplay.height() > rectDrawable.height() && rectDisplay.width() > rectDrawable.width()) {
            return ScaleType.CENTER;
        } else if (rectDisplay.height() <= rectDrawable.height() && rectDisplay.width() <= rectDrawable.width()) {
            return ScaleType.FIT_CENTER;
        } else {
            return ScaleType.FIT_CENTER;
        }
    }

}
