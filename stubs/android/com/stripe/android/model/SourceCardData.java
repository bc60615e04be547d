// A stand-in, in stubs/, for Stripe's SourceCardData (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
package com.stripe.android.model;

// The card of a card source: brand, last 4 digits, expiry date
public class SourceCardData {

	private final String brand;
	private final String last4;
	private final Integer expiryMonth;
	private final Integer expiryYear;

	SourceCardData(Card card) {
		brand = card.getBrand();
		String number = card.getNumber();
		last4 = number.substring(number.length() - 4);
		expiryMonth = card.getExpMonth();
		expiryYear = card.getExpYear() < 100 ? 2000 + card.getExpYear() : card.getExpYear();
	}

	public String getBrand() {
		return brand;
	}

	public String getLast4() {
		return last4;
	}

	public Integer getExpiryMonth() {
		return expiryMonth;
	}

	public Integer getExpiryYear() {
		return expiryYear;
	}
}
