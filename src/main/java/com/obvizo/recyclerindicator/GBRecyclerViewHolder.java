package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Holds the view cell made by an indicator
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

	public GBRecyclerViewHolder(V view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public V getView() {
		return (V) itemView;
	}
}
