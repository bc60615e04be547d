// A stand-in, in stubs/, for Stripe's SourceCallback (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
package com.stripe.android;

import com.stripe.android.model.Source;

// Told on the main thread of the source created, or of the error
public interface SourceCallback {
	void onError(Exception error);

	void onSuccess(Source source);
}
