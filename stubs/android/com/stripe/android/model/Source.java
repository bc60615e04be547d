// A stand-in, in stubs/, for Stripe's Source model (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
// A card source made locally by the stand-in Stripe client: its id and its card's data (never the full number).
package com.stripe.android.model;

public class Source {

	public static final String CARD = "card";

	private final String id;
	private final SourceCardData cardData;

	public Source(String id, Card card) {
		this.id = id;
		this.cardData = new SourceCardData(card);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return CARD;
	}

	// The card's data of a card source
	public SourceCardData getSourceTypeModel() {
		return cardData;
	}
}
