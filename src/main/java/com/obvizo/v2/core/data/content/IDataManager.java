package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;

import java.util.Collection;
import java.util.List;
import java.util.Map;

// The content loading of the app: images of the items, loaded from their URLs, and the customer's pushes
public interface IDataManager {

	// Told on the main thread when an image has been set in its view, or could not be loaded
	public interface OnLoadItemImageListener {
		public void onImageLoadedSuccess();

		public void onImageLoadedFailed();
	}

	public void loadItemImage(String url, ImageView imageView, Bitmap placeholder);

	public void loadItemImage(String url, ImageView imageView, Bitmap placeholder, boolean fadeIn, boolean useCache,
			boolean forceDownload, boolean keepPlaceholderOnError, OnLoadItemImageListener listener);

	// Told on the main thread of a page of the customer's pushes, or that it could not be loaded
	public interface PushsListener {
		public void pushsRetrieved(PushsContainer data);

		public void pushsNotRetrieved();
	}

	// A page of pushes: whether it follows the pages shown, and the next page (-1: none)
	public static class PushsContainer {
		public boolean isLoadMore;
		public int nextPage;
		public Collection<GBPush> pushs;
	}

	// Told on the main thread of the push settings, by section id, or of the error's text
	public interface PushSettingsCallback {
		public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings);

		public void onError(String error);
	}

	public void getCommercePushs(PushsListener listener, String sectionId, int page, boolean isLoadMore, boolean showLoader, boolean useCache,
			boolean forceDownload);

	public void loadProfilePushSettings(PushSettingsCallback callback);
}
