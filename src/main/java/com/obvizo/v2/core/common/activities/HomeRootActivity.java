/*
 * Opens the section named by the intent's sectionId extra, or the first section, then any link
 * carried as the intent's data, both on creation and on each new intent sent to the running
 * activity.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

public class HomeRootActivity extends AbsRootBrowsingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on a restore, so the section and link are not opened a second time.
		if (savedInstanceState == null) {
			openSectionOfIntent(getIntent());
			openLinkOfIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls return this intent, not the one that started the activity.
		setIntent(intent);
		openSectionOfIntent(intent);
		openLinkOfIntent(intent);
	}

	// A link of the app opened from outside (the manifest's VIEW filter of the app's scheme)
	private void openLinkOfIntent(Intent intent) {
		String link = intent != null ? intent.getDataString() : null;
		if (link != null) {
			GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createWebviewContext(this, link, null));
		}
	}

	private void openSectionOfIntent(Intent intent) {
		String sectionId = intent != null ? intent.getStringExtra("sectionId") : null;
		if (sectionId != null) {
			openSection(sectionId);
		} else {
			openFirstSection();
		}
	}
}
