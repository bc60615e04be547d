package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

// An ImageView showing an image of the settings, loaded from its URL by the DataManager
public class GBImageView extends AppCompatImageView {

	public GBImageView(Context context) {
		super(context);
	}

	public GBImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the image, nothing when there is none
	 * @param fadeIn fades the image in once downloaded
	 */
	public void setGBSettingsImage(GBSettingsImage image, boolean fadeIn) {
		String url = image != null ? DataManager.instance().getItemsAbsoluteUrl(image.getImageUrl()) : null;
		DataManager.instance().loadItemImage(url, this, null, fadeIn, true, false, true, null);
	}
}
