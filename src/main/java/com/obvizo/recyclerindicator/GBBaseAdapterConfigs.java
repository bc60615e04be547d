package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

// The configuration of a GBBaseRecyclerAdapter's list: the orientation of its layout manager (vertical by default)
public class GBBaseAdapterConfigs {

	private final int mLayoutManagerOrientation;

	private GBBaseAdapterConfigs(Builder builder) {
		mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
	}

	int getLayoutManagerOrientation() {
		return mLayoutManagerOrientation;
	}

	public static class Builder {

		private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

		// LinearLayout.HORIZONTAL or VERTICAL (the same values as RecyclerView's)
		public Builder setLayoutManagerOrientation(int orientation) {
			mLayoutManagerOrientation = orientation;
			return this;
		}

		public GBBaseAdapterConfigs build() {
			return new GBBaseAdapterConfigs(this);
		}
	}
}
