/*
 * A quantity button for the bag list that stacks a symbol text over a background image, tints both
 * with one color and signals state through its alpha. After construction, initButton must be
 * called to set the color and symbol, and switchEnabledUI only changes the alpha. When it is
 * registered as a touch listener, it fades while pressed.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.ouacom.fosodexo.R;

public class AddQuantityBagView extends RelativeLayout implements View.OnTouchListener {
	private ImageView mIVBackground;
	private GBTextView mTVSymbol;

	public AddQuantityBagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout();
	}

	public AddQuantityBagView(Context context) {
		super(context);
		initializeLayout();
	}

	public AddQuantityBagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_add_quantity_layout, this, true);
		mIVBackground = findViewById(R.id.iv_add_bg);
		mTVSymbol = findViewById(R.id.tv_symbol);
	}
	
	public void initButton(int color, String symbol){
		// MULTIPLY mode tints the background image but keeps its shading, and the symbol text gets
		// the same color.
		mIVBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		mTVSymbol.setTextColor(color);
		mTVSymbol.setText(symbol);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void switchEnabledUI(boolean isEnabled) {
		// Only the alpha changes here, to 0.3 when disabled; the view's enabled flag stays as it
		// is.
		setAlpha(isEnabled ? 1f : 0.3f);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press lowers the alpha to 0.7, and ACTION_UP or ACTION_CANCEL puts it back to full
		// opacity.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setAlpha(0.7f);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL) {
			setAlpha(1f);
		}
		// Returning true consumes every event, so v's own onTouchEvent does not run for it.
		return true;
	}
}
