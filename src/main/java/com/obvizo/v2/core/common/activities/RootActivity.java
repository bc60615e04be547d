package com.obvizo.v2.core.common.activities;

public abstract class RootActivity extends GBBaseActivity {

	// Called when the user logs in or out: the screens that depend on it are shown again
	public abstract void refreshLoginState();
}
