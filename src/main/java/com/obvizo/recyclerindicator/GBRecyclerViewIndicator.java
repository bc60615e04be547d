package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a GBBaseRecyclerAdapter: its data and the way to show it.
 * The adapter makes the view cell with getViewCell, inits it once with initCell when it is made,
 * and refreshes it with refreshCell on every bind.
 *
 * @param <V> the view cell
 * @param <D> the data shown
 * @param <P> the UI parameters of the cell, made once per indicator class (or per getUIParametersKey) by getUIParameters
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P extends BaseUIParameters> {

	private D mObjectData;

	// The part of a row taken by the cell in a grid (1 = the whole row, 0.5 = half of it)
	private float mViewWidth = 1f;

	public GBRecyclerViewIndicator(D objectData) {
		mObjectData = objectData;
	}

	public D getObjectData() {
		return mObjectData;
	}

	public float getViewWidth() {
		return mViewWidth;
	}

	public void setViewWidth(float viewWidth) {
		mViewWidth = viewWidth;
	}

	// false: the cell of this indicator is never given to another item (it gets a view type of its own)
	public boolean isViewAllowedReuse() {
		return true;
	}

	// The indicators of the same key share their UI parameters and their cells: the class, unless the parameters
	// depend on the indicator's own data
	public Object getUIParametersKey() {
		return getClass();
	}

	public abstract V getViewCell(Context context, ViewGroup parent);

	public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParameters);

	// column: the column of the cell in its row (0 in a single column list)
	public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int column);

	public abstract P getUIParameters(String sectionId);
}
