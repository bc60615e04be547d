package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

// The content loading of the app: images of the items, loaded from their URLs
public interface IDataManager {

	// Told on the main thread when an image has been set in its view, or could not be loaded
	public interface OnLoadItemImageListener {
		public void onImageLoadedSuccess();

		public void onImageLoadedFailed();
	}

	public void loadItemImage(String url, ImageView imageView, Bitmap placeholder);

	public void loadItemImage(String url, ImageView imageView, Bitmap placeholder, boolean fadeIn, boolean useCache,
			boolean forceDownload, boolean keepPlaceholderOnError, OnLoadItemImageListener listener);
}
