// A stand-in, in stubs/, for Stripe's client (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
// It creates card sources locally, with no server: a checked card gets a new source id ("src_" + random) holding the
// card's brand, last 4 digits and expiry date. It never pays: a payment goes through the shop's backend, and there a
// card payment answers unpaid.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;

import java.util.UUID;

public class Stripe {

	public Stripe(Context context, String publishableKey) {
		if (publishableKey == null || publishableKey.trim().isEmpty()) {
			throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
		}
	}

	// The source of these params, told to the callback on the main thread; an invalid card is an error
	public void createSource(final SourceParams params, final SourceCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Card card = params.getCard();
				if (card == null || !card.validateCard()) {
					callback.onError(new IllegalArgumentException("Your card's details are invalid"));
				} else {
					callback.onSuccess(new Source("src_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), card));
				}
			}
		});
	}
}
