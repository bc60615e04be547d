/*
 * Keeps GBApplication's count of started activities: each subclass adds one in onStart and removes
 * one in onStop, so 0 means none is started.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.GBApplication;

public class GBBaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GBApplication.incrementCounter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GBApplication.decrementCounter();
	}
}
