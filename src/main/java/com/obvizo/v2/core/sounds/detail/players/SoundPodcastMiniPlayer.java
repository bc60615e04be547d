/*
 * Mini player bar for sound playback that tints its labels, spinner, buttons and seek bar with one
 * icon color over a background color. The constructors only build an empty RelativeLayout; initUI
 * must be called afterwards to inflate the layout into this view and apply colors, since every
 * findViewById here depends on that inflation. manageButtonsColor builds state-dependent drawables
 * for the play/pause, forward and rewind buttons. onTouchEvent consumes touches that reach the bar
 * itself.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.ouacom.fosodexo.R;

/**
 * Mini player for sounds.
 */

public class SoundPodcastMiniPlayer extends RelativeLayout {
    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPodcastMiniPlayer(Context context) {
        super(context);
    }

    public void initUI(Context context, int iconColor, int backColor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated children directly under this layout, so the later
        // findViewById calls resolve against them.
        inflater.inflate(R.layout.sound_mini_player, this, true);

        TextView title = (TextView) findViewById(R.id.miniplayer_title);
        TextView start = (TextView) findViewById(R.id.miniplayer_start);
        TextView end = (TextView) findViewById(R.id.miniplayer_end);
        ProgressBar progress = (ProgressBar) findViewById(R.id.miniplayer_progress);

        title.setTextColor(iconColor);
        start.setTextColor(iconColor);
        end.setTextColor(iconColor);
        // mutate gives this progress bar its own drawable state, so the color filter does not
        // spread to other views sharing the same resource drawable.
        progress.getIndeterminateDrawable().mutate().setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        this.setBackgroundColor(backColor);

        manageButtonsColor(context, iconColor);
    }

    /**
     * Creates a StateListDrawable for each button, using the vector drawable for normal states and
     * a half-opacity bitmap copy for pressed or disabled ones. Each button then gets a MULTIPLY
     * filter with the icon color. The seek bar thumb and progress layers get the same filter.
     */
    private void manageButtonsColor(Context context, int iconColor) {
        Resources res = context.getResources();

        // Pause/Play button
        VectorDrawableCompat pauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.player_pause_button_retina);
        Bitmap pauseBitmap = UiUtils.drawableToBitmap(pauseDrawable);
        // The dimmed variants are separate BitmapDrawables rendered from the vector, so the vector
        // drawable itself stays available unchanged for the normal states.
        BitmapDrawable pauseDrawableForDim = new BitmapDrawable(res, pauseBitmap);

        // A StateListDrawable uses the first entry whose states all match, so order matters.
        // Selected plus pressed shows a dimmed pause, selected shows pause, pressed shows a dimmed
        // play, disabled shows nothing, and anything else shows play. The selected-and-pressed
        // entry must come before the plain selected one, or it would never be reached.
        StateListDrawable pauseList = new StateListDrawable();
        pauseList.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, UiUtils.addOpacity(pauseDrawableForDim, 0.5f));
        pauseList.addState(new int[]{android.R.attr.state_selected}, pauseDrawable);

        VectorDrawableCompat playDrawable = DataManager.getVectorDrawableFromResource(R.drawable.player_play_button_retina);
        Bitmap playBitmap = UiUtils.drawableToBitmap(playDrawable);
        BitmapDrawable playDrawableForDim = new BitmapDrawable(res, playBitmap);
        pauseList.addState(new int[]{android.R.attr.state_pressed}, UiUtils.addOpacity(playDrawableForDim, 0.5f));
        // Because selected is tested first, a selected but disabled button still shows the pause
        // icon rather than the transparent drawable.
        pauseList.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
        pauseList.addState(new int[]{}, playDrawable);

        ImageButton pauseBtn = (ImageButton) findViewById(R.id.miniplayer_play);
        pauseBtn.setImageDrawable(pauseList);
        pauseBtn.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        // Forward Button
        StateListDrawable forwardList = new StateListDrawable();
        VectorDrawableCompat forwardDrawableOri = DataManager.getVectorDrawableFromResource(R.drawable.player_right_button_retina);
        Bitmap forwardBitmap = UiUtils.drawableToBitmap(forwardDrawableOri);
        BitmapDrawable forwardDrawable = new BitmapDrawable(res, forwardBitmap);
        // Forward and rewind share one dimmed look for both pressed and disabled; the empty state
        // set is the fallback and so must be added last.
        forwardList.addState(new int[]{android.R.attr.state_pressed}, UiUtils.addOpacity(forwardDrawable, 0.5f));
        forwardList.addState(new int[]{-android.R.attr.state_enabled}, UiUtils.addOpacity(forwardDrawable, 0.5f));
        forwardList.addState(new int[]{}, forwardDrawableOri);

        ImageButton forwardBtn = (ImageButton) findViewById(R.id.miniplayer_forward);
        forwardBtn.setImageDrawable(forwardList);
        forwardBtn.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        // Rewind Button
        StateListDrawable rewindList = new StateListDrawable();
        VectorDrawableCompat rewindDrawableOri = DataManager.getVectorDrawableFromResource(R.drawable.player_left_button_retina);
        Bitmap rewindBitmap = UiUtils.drawableToBitmap(rewindDrawableOri);
        BitmapDrawable rewindDrawable = new BitmapDrawable(res, rewindBitmap);
        rewindList.addState(new int[]{android.R.attr.state_pressed}, UiUtils.addOpacity(rewindDrawable, 0.5f));
        rewindList.addState(new int[]{-android.R.attr.state_enabled}, UiUtils.addOpacity(rewindDrawable, 0.5f));
        rewindList.addState(new int[]{}, rewindDrawableOri);

        ImageButton rewindBtn = (ImageButton) findViewById(R.id.miniplayer_rewind);
        rewindBtn.setImageDrawable(rewindList);
        rewindBtn.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        Drawable thumb = res.getDrawable(R.drawable.sound_podcast_miniplayer_thumb);
        thumb.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        SeekBar seekbar = (SeekBar) findViewById(R.id.miniplayer_seekbar);
        seekbar.setThumb(thumb);

        // The cast assumes the layout's seek bar uses a LayerDrawable for progress; any other
        // drawable type throws ClassCastException here.
        LayerDrawable drawable = (LayerDrawable) seekbar.getProgressDrawable();
        drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Children handle their touches first; returning true here keeps touches on the bar's empty
     * areas from falling through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
