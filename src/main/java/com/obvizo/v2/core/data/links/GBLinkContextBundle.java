package com.obvizo.v2.core.data.links;

import android.content.Context;

import java.lang.ref.WeakReference;

// Where a link was followed from: the screen and the section showing the link
public class GBLinkContextBundle {

	private final WeakReference<Context> context;

	private final String sectionId;

	private GBLinkContextBundle(Context context, String sectionId) {
		this.context = new WeakReference<Context>(context);
		this.sectionId = sectionId;
	}

	// A link followed in a web view or a list of a section
	public static GBLinkContextBundle createWebviewContext(Context context, String link, String sectionId) {
		return new GBLinkContextBundle(context, sectionId);
	}

	Context getContext() {
		return context.get();
	}

	String getSectionId() {
		return sectionId;
	}
}
