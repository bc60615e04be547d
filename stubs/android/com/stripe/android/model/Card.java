// A stand-in, in stubs/, for Stripe's Card model (com.stripe.android:stripe-android): Stripe is billing and can't be had here.
// It holds the card's fields, finds the brand from the number's prefix and checks the card locally (Luhn check,
// expiry date, CVC length); it never calls a server.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

	// The brands, by Stripe's names
	public static final String AMERICAN_EXPRESS = "American Express";
	public static final String DISCOVER = "Discover";
	public static final String JCB = "JCB";
	public static final String DINERS_CLUB = "Diners Club";
	public static final String VISA = "Visa";
	public static final String MASTERCARD = "MasterCard";
	public static final String UNIONPAY = "UnionPay";
	public static final String UNKNOWN = "Unknown";

	private final String number;
	private final Integer expMonth;
	private final Integer expYear;
	private final String cvc;
	private String name;

	/**
	 * @param number   the card number, spaces and dashes allowed
	 * @param expMonth the expiry month, 1 to 12
	 * @param expYear  the expiry year, with 4 digits or 2 (taken in this century)
	 * @param cvc      the security code
	 */
	public Card(String number, Integer expMonth, Integer expYear, String cvc) {
		this.number = number == null ? null : number.replaceAll("[\\s-]", "");
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc == null ? null : cvc.trim();
	}

	public String getNumber() {
		return number;
	}

	public Integer getExpMonth() {
		return expMonth;
	}

	public Integer getExpYear() {
		return expYear;
	}

	public String getCVC() {
		return cvc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// The brand from the number's first digits, UNKNOWN when none matches
	public String getBrand() {
		if (number == null || number.isEmpty()) {
			return UNKNOWN;
		}
		if (startsWithAny(number, "34", "37")) {
			return AMERICAN_EXPRESS;
		}
		if (startsWithAny(number, "60", "64", "65")) {
			return DISCOVER;
		}
		if (startsWithAny(number, "35")) {
			return JCB;
		}
		if (startsWithAny(number, "300", "301", "302", "303", "304", "305", "309", "36", "38", "39")) {
			return DINERS_CLUB;
		}
		if (startsWithAny(number, "4")) {
			return VISA;
		}
		if (startsWithAny(number, "2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229", "223", "224", "225", "226",
				"227", "228", "229", "23", "24", "25", "26", "270", "271", "2720", "50", "51", "52", "53", "54", "55", "67")) {
			return MASTERCARD;
		}
		if (startsWithAny(number, "62")) {
			return UNIONPAY;
		}
		return UNKNOWN;
	}

	// Whether the number, the expiry date and the CVC are all valid
	public boolean validateCard() {
		return validateNumber() && validateExpiryDate() && validateCVC();
	}

	// The number's length for its brand and its Luhn check
	public boolean validateNumber() {
		if (number == null || !number.matches("\\d+")) {
			return false;
		}
		String brand = getBrand();
		int length = number.length();
		if (AMERICAN_EXPRESS.equals(brand)) {
			if (length != 15) {
				return false;
			}
		} else if (DINERS_CLUB.equals(brand)) {
			if (length != 14) {
				return false;
			}
		} else if (length != 16) {
			return false;
		}
		return isLuhnValid(number);
	}

	// A month of 1 to 12, not before the current month
	public boolean validateExpiryDate() {
		if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
			return false;
		}
		int year = expYear < 100 ? 2000 + expYear : expYear;
		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1;
		return year > currentYear || (year == currentYear && expMonth >= currentMonth);
	}

	// 4 digits for American Express, 3 for the other brands
	public boolean validateCVC() {
		if (cvc == null || !cvc.matches("\\d+")) {
			return false;
		}
		return cvc.length() == (AMERICAN_EXPRESS.equals(getBrand()) ? 4 : 3);
	}

	private static boolean startsWithAny(String value, String... prefixes) {
		for (String prefix : prefixes) {
			if (value.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isLuhnValid(String digits) {
		int sum = 0;
		boolean doubled = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int digit = digits.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
