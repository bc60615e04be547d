/*
 * A band holding filter and sort items that slides up out of view or back down, and shows the
 * number of active filters on the filter item's label. setVisible is the entry point for showing
 * and hiding: it compares the request with isVisible, which starts true after inflation, and only
 * on a change calls collapse or expand. setFilterCounter rebuilds the filter label from the
 * localized base text each time it is called. The listener is only stored and returned here.
 */
package com.obvizo.v2.core.commerce.catalog.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

public class CatalogFilterCircleBandContainer extends RelativeLayout
{
	private OnFilterScreenClickListener onFilterScreenClickListener;

	private ViewGroup mFilterItem;
	
	private boolean isVisible;

	public CatalogFilterCircleBandContainer(Context context)
	{
		super(context);
		initializeLayout();
	}

	public CatalogFilterCircleBandContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout();
	}

	public CatalogFilterCircleBandContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout();
	}

	private void initializeLayout()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.catalog_filter_circle_band_container, this, true);

		mFilterItem = (ViewGroup) this.findViewById(R.id.filter_circle_filter_item);

		ViewGroup sortItem = (ViewGroup) this.findViewById(R.id.filter_circle_sort_item);

		// The band starts shown, so a first setVisible(true) does nothing and a first
		// setVisible(false) collapses it.
		isVisible = true;
	}
	
	
	public OnFilterScreenClickListener getOnFilterScreenClickListener()
	{
		return onFilterScreenClickListener;
	}

	public void setOnFilterScreenClickListener(OnFilterScreenClickListener onFilterClickListener)
	{
		this.onFilterScreenClickListener = onFilterClickListener;
	}
	
	public void setVisible(boolean visible)
	{
		// A repeated request with the same value is ignored, so the slide animation is not
		// restarted.
		if(isVisible != visible)
		{
			isVisible = visible;
			if(visible)
				expand();
			else
				collapse();
		}
	}
	
	private void collapse()
	{
		// Slides from its own position to twice its measured height above it; with a measured
		// height of 50 px the band ends 100 px up.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -(getMeasuredHeight()*2));
	    animation.setDuration(300);
	    animation.setInterpolator(new LinearInterpolator());
	    startAnimation(animation);

	    // Visibility changes as soon as the animation starts, so the band stops taking layout
	    // space at once.
	    setVisibility(View.GONE);
	}

	private void expand()
	{
		// The reverse of collapse: it starts twice its measured height above its place and slides
		// back down.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -(getMeasuredHeight()*2), 0);
	    animation.setDuration(300);
	    animation.setInterpolator(new LinearInterpolator());
	    startAnimation(animation);

	    setVisibility(View.VISIBLE);
	}
	
	//Mise a jour du compteur de filtres affiche sur l'item de filtre
	@SuppressLint("SetTextI18n")
	public void setFilterCounter(int activeFiltersCounter)
	{
		String filterTxtToDisplay = Languages.getCommerceFilter();
		// With 3 active filters the label becomes the base text followed by " (3)"; zero or a
		// negative count shows the base text alone.
		if (activeFiltersCounter > 0)
		{
			filterTxtToDisplay += " (" + activeFiltersCounter + ")";
		}

		((GBTextView)mFilterItem.findViewById(com.facebook.R.id.title)).setText(filterTxtToDisplay);
	}

	/**
	 * Declares no methods; the band stores and returns an instance without calling it.
	 */
	public interface OnFilterScreenClickListener
	{
	}
}
