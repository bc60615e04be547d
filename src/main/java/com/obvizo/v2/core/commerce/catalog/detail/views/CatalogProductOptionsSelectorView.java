/*
 * Shows one variant option as a spinner. The closed view shows the option's uppercase title and
 * selected value in a configured dropdown color. The open list shows every value, highlights the
 * selected one and fades values missing from the available list. initUI creates the adapter, so it
 * must run before refreshAdapter, which gives the adapter a DropdownOptionDisplay and moves the
 * spinner to its selected index. Colors come from CatalogOptionsUIParams, which mixes fixed
 * highlight colors with per-section design settings.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogProductOptionsSelectorView extends RelativeLayout {

	private AppCompatSpinner mOptionSpinner;

	private SpinnerArrayAdapter mSpinnerAdapter;

	public CatalogProductOptionsSelectorView(Context context) {
		super(context);
		initializeLayout(context);
	}

	public CatalogProductOptionsSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout(context);
	}

	public CatalogProductOptionsSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initializeLayout(context);
	}

	private void initializeLayout(Context context){
		// Inflated into this view with attachToRoot true, so the spinner lookup below finds it.
		LayoutInflater.from(context).inflate(R.layout.catalog_product_option_dropdown, this, true);
		mOptionSpinner = (AppCompatSpinner) findViewById(R.id.option_spinner);
	}

	/**
	 * Each call creates a fresh adapter, which drops any option data the previous adapter held.
	 */
	public void initUI(CatalogOptionsUIParams cellParameters){
		mSpinnerAdapter = new SpinnerArrayAdapter(getContext(), cellParameters);
		mOptionSpinner.setAdapter(mSpinnerAdapter);
		setBackgroundColor(cellParameters.bannerBackgroundColor);
	}

	/**
	 * The adapter gets the new values before the selection is set, so the selected index is
	 * checked against the new list.
	 */
	public void refreshAdapter(CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay){
		mSpinnerAdapter.setDropdownOptionDisplay(dropdownOptionDisplay);
		mOptionSpinner.setSelection(dropdownOptionDisplay.getSelectedIndex());
	}

	/**
	 * Gives direct access to the inner spinner.
	 */
	public AppCompatSpinner getOptionSpinner(){
		return mOptionSpinner;
	}

	/**
	 * Adapter that displays the option values of the spinner
	 */
	public class SpinnerArrayAdapter extends ArrayAdapter<String> {

		/**
		 * Subset of listValues that can be picked; the matching in isEnabled ignores case.
		 */
		private List<String> listAvailableValues;
		private List<String> listValues;
		private String selectionValue;
		private CatalogOptionsUIParams uiParams;
		private CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay;

		public SpinnerArrayAdapter(Context context, CatalogOptionsUIParams cellParams) {
			// getItem and getCount are overridden to read listValues, so the list that
			// ArrayAdapter keeps internally stays empty.
			super(context, R.layout.catalog_product_dropdown_default);
			this.setDropDownViewResource(R.layout.catalog_product_dropdown_option);
			// Starts empty so getCount returns 0 until setDropdownOptionDisplay supplies values.
			listValues = new ArrayList<String>();
			uiParams = cellParams;
		}

		public void setDropdownOptionDisplay(CatalogProductDetailsRepositoryData.DropdownOptionDisplay dropdownOptionDisplay){
			this.dropdownOptionDisplay = dropdownOptionDisplay;
			this.selectionValue = this.dropdownOptionDisplay.getSelectedValue();
			this.listValues = this.dropdownOptionDisplay.getValues();
			this.listAvailableValues = this.dropdownOptionDisplay.getAvailableValues();
			// Notifying makes the spinner rebind both the closed view and the dropdown rows with
			// the new values.
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Colors are applied only when a view is first inflated; a recycled convertView
			// already has them.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_dropdown_default,null,false);
				((TextView) convertView.findViewById(R.id.dropdown_title)).setTextColor(uiParams.dropdownColor);
				((TextView) convertView.findViewById(R.id.dropdown_value_selection)).setTextColor(uiParams.dropdownColor);
				convertView.findViewById(R.id.bottom_line).setBackgroundColor(uiParams.dropdownColor);
				((ImageView) convertView.findViewById(R.id.dropdown_arrow)).setColorFilter(uiParams.dropdownColor, PorterDuff.Mode.MULTIPLY);
			}

			// Before any option data is set, the inflated layout's own text stays in place.
			if(dropdownOptionDisplay != null) {
				((GBTextView) convertView.findViewById(R.id.dropdown_title)).setText(dropdownOptionDisplay.getTitleToUppercase());
				((GBTextView) convertView.findViewById(R.id.dropdown_value_selection)).setText(selectionValue);
			}

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_dropdown_option,null,false);
			}

			// Matching ignores case, so a selected value of "Red" highlights an entry "RED". This
			// relies on setDropdownOptionDisplay having set selectionValue.
			final boolean isSelected = selectionValue.equalsIgnoreCase(getItem(position));
			((GBTextView) convertView.findViewById(R.id.tv_title)).setText(getItem(position));
			((GBTextView) convertView.findViewById(R.id.tv_title)).setTextColor(isSelected ? uiParams.selectedTextColor : UiUtils.addOpacity(uiParams.defaultTextColor, isEnabled(position) ? 1 : 0.3f));
			// Unselected rows get the default text color, at full opacity when enabled and 30
			// percent when not, on the default background.
			convertView.setBackgroundColor(isSelected ?  uiParams.selectedBackgroundColor : uiParams.defaultBackgroundColor);

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			String value = getItem(position);
			for(String availableValue : listAvailableValues){
				if(availableValue.equalsIgnoreCase(value))
					return true;
			}
			return false;
		}

		@Override
		public String getItem(int position) {
			return listValues.get(position);
		}

		@Override
		public int getCount() {
			return listValues.size();
		}
	}

	/**
	 * Colors and alignment for one option selector, read from the product-details design settings
	 * of a section.
	 */
	public static class CatalogOptionsUIParams extends CommonListCellBaseUIParameters {

		public int selectedBackgroundColor;
		public int selectedTextColor;

		public int defaultBackgroundColor;
		public int defaultTextColor;

		public int dropdownColor;

		public int bannerBackgroundColor;

		public SettingsConstants.HorizontalAlign horizontalAlign;

		@Override
		public CommonListCellBaseUIParameters generateParameters(String sectionId) {
			generateDesignParameters(sectionId);
			return this;
		}

		public CatalogOptionsUIParams generateDesignParameters(final String sectionId) {
			// Calls the base method directly, because calling generateParameters here would
			// dispatch to the override and recurse.
			super.generateParameters(sectionId);
			DesignSettings.DesignType designType = DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS;

			// The selected and default row colors are fixed values and do not depend on the
			// section's design settings.
			selectedBackgroundColor = Color.parseColor("#E0E0E0");
			selectedTextColor = Color.parseColor("#3F51B5");

			defaultBackgroundColor = Color.parseColor("#FFFFFF");
			defaultTextColor = Color.parseColor("#000000");

			dropdownColor 				= DesignSettings.getGbsettingsSectionsDesignDropdowncolor(sectionId, designType);
			bannerBackgroundColor 		= DesignSettings.getGbsettingsSectionsDesignBannerBackgroundColor(sectionId, designType);
			horizontalAlign 			= DesignSettings.getGbsettingsSectionsDesignHorizontalAlign(sectionId, designType);

			return this;
		}
	}

}
