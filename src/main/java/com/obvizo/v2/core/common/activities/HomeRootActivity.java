package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

public class HomeRootActivity extends AbsRootBrowsingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			openSectionOfIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openSectionOfIntent(intent);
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
