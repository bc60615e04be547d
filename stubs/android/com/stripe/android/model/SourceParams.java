// A stand-in, in stubs/, for Stripe's SourceParams (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
package com.stripe.android.model;

// The params of a source to create: here only a card's
public class SourceParams {

	private final Card card;

	private SourceParams(Card card) {
		this.card = card;
	}

	public static SourceParams createCardParams(Card card) {
		return new SourceParams(card);
	}

	public Card getCard() {
		return card;
	}
}
