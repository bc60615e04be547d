/*
 * Makes a set of ShopRadioButtonContainer views act as one radio group keyed by string ids stored
 * in each view's tag. listenTo registers each view and routes its select and delete callbacks,
 * with its id, to the single listener. setSelectedRadio marks the matching view and sets delete
 * permissions. deleteRadioView removes a view from both the list and its parent, and
 * failedDeleting closes its swipe delete button.
 */
package com.obvizo.v2.core.users.v2.profile;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.users.v2.profile.views.ShopRadioButtonContainer;

import java.util.ArrayList;
import java.util.List;

public class ShopRadioGroupHandler {
	
	public interface OnRadioClickListener{
		public void onRadioClick(String id, View v);
		public void onRadioDelete(String id, View v);
	}
	
	private List<ShopRadioButtonContainer> mRadioContainers = new ArrayList<ShopRadioButtonContainer>();
	private OnRadioClickListener radioClickListener;
	private boolean isDeleteEnabled;
	
	public ShopRadioGroupHandler(OnRadioClickListener listener, boolean isDeleteEnabled){
		this.radioClickListener = listener;
		this.isDeleteEnabled = isDeleteEnabled;
	}
	
	public void listenTo(final ShopRadioButtonContainer v, final String id){	
		v.setTag(id);
		v.setActionCallback(new ShopRadioButtonContainer.ShopRadioButtonCallback() {
			@Override
			public void onSelectedClick(View v) {
				radioClickListener.onRadioClick(id, v);
			}
			
			@Override
			public void onDeleteClick(View v) {
				radioClickListener.onRadioDelete(id, v);
			}
		});
		
		v.setDeleteAllowed(isDeleteEnabled);
		mRadioContainers.add(v);
	}
	
	public void setSelectedRadio(String id){
		
			boolean isSelected;
			
			for(ShopRadioButtonContainer v : mRadioContainers){
				// Each tag is the String set in listenTo. With delete enabled, the selected item
				// may be deleted only when it is the last one; with three items, the two
				// unselected allow delete and the selected one does not.
				isSelected = ((String) v.getTag()).contentEquals(id);
				v.setSelected(isSelected);
				
				if(isDeleteEnabled){
					if(isSelected){
						v.setDeleteAllowed(mRadioContainers.size() == 1);
					} else {
						v.setDeleteAllowed(true);
					}
				}
			}			
		
	}
	
	public void deleteRadioView(String id){
		for(ShopRadioButtonContainer v : mRadioContainers){
			if(((String) v.getTag()).contentEquals(id)){
				// The break right after removing ends the loop, so the iterator is not advanced
				// over the changed list.
				mRadioContainers.remove(v);
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
				break;
			}
		}
	}
	
	public void failedDeleting(String id){
		for(ShopRadioButtonContainer v : mRadioContainers){
			if(((String) v.getTag()).contentEquals(id)){
				v.closeSwipeDeleteButton();
				break;
			}
		}
	}
}
