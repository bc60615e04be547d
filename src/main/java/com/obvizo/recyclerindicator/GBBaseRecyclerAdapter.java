package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of GBRecyclerViewIndicator shown by a GBRecyclerView.
 * The indicators of one class (or of one GBRecyclerViewIndicator.getUIParametersKey) share a view type (an indicator that
 * does not allow the reuse of its view has one of its own) and their UI parameters, made once for the section by the first of them.
 *
 * @param <T> the data that subclasses turn into indicators in addListData
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

	public enum GBRecyclerLayoutManagerType {
		LINEAR_LAYOUT,
		GRID_LAYOUT
	}

	public interface OnClickRecyclerAdapterViewListener {
		void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
	}

	protected String mSectionId;

	private final Context mContext;
	private final GBBaseAdapterConfigs mConfigs;

	private List<GBRecyclerViewIndicator> mListIndicators = new ArrayList<>();

	private final Map<Object, BaseUIParameters> mUIParameters = new HashMap<>();
	private final Map<Object, Integer> mKeyViewTypes = new HashMap<>();
	private final Map<GBRecyclerViewIndicator, Integer> mOwnViewTypes = new IdentityHashMap<>();
	// The last indicator seen for each view type: it makes the views of that type
	private final SparseArray<GBRecyclerViewIndicator> mViewTypeIndicators = new SparseArray<>();
	private int mLastViewType = 0;

	private OnClickRecyclerAdapterViewListener mOnClickRecyclerAdapterViewListener;

	// In a grid, a cell takes the part of the row given by its indicator's view width
	private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			int columns = getGBColumnsCount();
			int spans = Math.round(mListIndicators.get(position).getViewWidth() * columns);
			return Math.max(1, Math.min(columns, spans));
		}
	};

	public GBBaseRecyclerAdapter(Context context, String sectionId) {
		this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
	}

	public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
		mContext = context;
		mConfigs = configs;
		mSectionId = sectionId;
	}

	// isNewList: the data replaces the list, else it is added at its end
	public abstract void addListData(List<T> listData, boolean isNewList);

	public abstract int getGBColumnsCount();

	public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

	// isNewList: the indicators replace the list, else they are added at its end
	public synchronized void addGBListIndicators(List<GBRecyclerViewIndicator> indicators, boolean isNewList) {
		if (isNewList) {
			mListIndicators = new ArrayList<>(indicators);
			notifyDataSetChanged();
		} else {
			int start = mListIndicators.size();
			mListIndicators.addAll(indicators);
			notifyItemRangeInserted(start, indicators.size());
		}
	}

	public void removeListIndicatorsAtIndex(int index, boolean notify) {
		mListIndicators.remove(index);
		if (notify) {
			notifyItemRemoved(index);
		}
	}

	protected List<GBRecyclerViewIndicator> getGBListRecycleViewIndicatores() {
		return mListIndicators;
	}

	public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
		return mListIndicators.get(position);
	}

	// The position in the list of indicators of an adapter position, -1 if there is none
	public int getGBListIndicatorPosition(int position) {
		return position >= 0 && position < mListIndicators.size() ? position : -1;
	}

	public int getGBItemsCount() {
		return mListIndicators.size();
	}

	public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
		mOnClickRecyclerAdapterViewListener = listener;
	}

	@Override
	public int getItemCount() {
		return mListIndicators.size();
	}

	@Override
	public int getItemViewType(int position) {
		GBRecyclerViewIndicator indicator = mListIndicators.get(position);
		Integer viewType;
		if (indicator.isViewAllowedReuse()) {
			viewType = mKeyViewTypes.get(indicator.getUIParametersKey());
			if (viewType == null) {
				viewType = ++mLastViewType;
				mKeyViewTypes.put(indicator.getUIParametersKey(), viewType);
			}
		} else {
			viewType = mOwnViewTypes.get(indicator);
			if (viewType == null) {
				viewType = ++mLastViewType;
				mOwnViewTypes.put(indicator, viewType);
			}
		}
		mViewTypeIndicators.put(viewType, indicator);
		return viewType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
		View view = indicator.getViewCell(mContext, parent);
		if (view.getLayoutParams() == null) {
			// A cell fills the list across its scrolling direction
			view.setLayoutParams(mConfigs.getLayoutManagerOrientation() == RecyclerView.HORIZONTAL
					? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
					: new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
		indicator.initCell(holder, getUIParameters(indicator));
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(GBRecyclerViewHolder holder, final int position) {
		final GBRecyclerViewIndicator indicator = mListIndicators.get(position);
		// Set before refreshCell: an indicator may set its own click
		if (mOnClickRecyclerAdapterViewListener != null) {
			holder.itemView.setOnClickListener(v -> {
				int currentPosition = holder.getAdapterPosition();
				if (currentPosition != RecyclerView.NO_POSITION) {
					mOnClickRecyclerAdapterViewListener.onItemClick(v, indicator, currentPosition);
				}
			});
		}
		int column = getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT
				? mSpanSizeLookup.getSpanIndex(position, getGBColumnsCount()) : 0;
		indicator.refreshCell(holder, this, getUIParameters(indicator), position, column);
	}

	// The layout manager of the GBRecyclerView showing this adapter
	RecyclerView.LayoutManager createLayoutManager(Context context) {
		if (getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT) {
			GridLayoutManager layoutManager = new GridLayoutManager(context, getGBColumnsCount(), mConfigs.getLayoutManagerOrientation(), false);
			layoutManager.setSpanSizeLookup(mSpanSizeLookup);
			return layoutManager;
		}
		return new LinearLayoutManager(context, mConfigs.getLayoutManagerOrientation(), false);
	}

	private BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
		BaseUIParameters uiParameters = mUIParameters.get(indicator.getUIParametersKey());
		if (uiParameters == null) {
			uiParameters = indicator.getUIParameters(mSectionId);
			mUIParameters.put(indicator.getUIParametersKey(), uiParameters);
		}
		return uiParameters;
	}
}
