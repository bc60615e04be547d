/*
 * Builds a GBCardInputView with plain UI params and takes its number, expiry, CVC and owner
 * fields. The type helper inserts characters one at a time at the cursor, so the view's formatting
 * runs as it would for a user. The listener's list records every card the view emits, with null
 * entries while the input is not a valid card.
 */
package com.obvizo.v2.core.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.ouacom.fosodexo.R;
import com.stripe.android.model.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// The card form of the checkout: what is typed is formatted, and only a valid card comes out of it
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card")
public class GBCardInputViewTest {

	/**
	 * Always a year ahead, so the valid card does not depend on the current date.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private GBCardInputView view;
	private EditText number;
	private EditText expiry;
	private EditText cvc;
	private EditText owner;
	/**
	 * The last entry is the latest card emitted, or null when the input was invalid.
	 */
	private final List<Card> generated = new ArrayList<>();

	@Before
	public void setUp() {
		view = new GBCardInputView(RuntimeEnvironment.getApplication());
		GBEditText.UIParams params = new GBEditText.UIParams();
		params.mFieldBackgroundColor = Color.TRANSPARENT;
		params.mFieldBorderColor = Color.GRAY;
		params.mFieldTextFont = new GBSettingsFont.Builder().build();
		// The view is styled with a transparent background, a gray border and a default font
		// before its fields are used.
		view.initUIWithParams(params);
		view.setOnCardInputListener(generated::add);

		number = view.findViewById(R.id.card_number);
		expiry = view.findViewById(R.id.card_exp_date);
		cvc = view.findViewById(R.id.card_cvc);
		owner = view.findViewById(R.id.card_owner_name);
	}

	// Types the text at the cursor, one character at a time
	private static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			// Inserts at the current selection end, so each character lands after the text the
			// formatter just rewrote.
			field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
		}
	}

	@Test
	public void theNumberIsGroupedWhileTypingAsItsBrandWants() {
		type(number, "42424242");
		// Eight digits form two groups of four.
		assertEquals("4242 4242", number.getText().toString());
		// These nine digits would make 17; only 16 are kept.
		type(number, "424242424");
		// 16 digits at most for a Visa card
		assertEquals("4242 4242 4242 4242", number.getText().toString());

		number.setText("");
		type(number, "378282246310005");
		// Fifteen digits from this brand are grouped 4, 6 and 5.
		assertEquals("3782 822463 10005", number.getText().toString());
		// an American Express card has a CVC of 4 digits
		type(cvc, "12345");
		// The CVC length follows the brand taken from the number: of "12345" only four digits are
		// kept.
		assertEquals("1234", cvc.getText().toString());
	}

	@Test
	public void theExpiryDateIsWrittenMonthSlashYear() {
		type(expiry, "12");
		assertEquals("12", expiry.getText().toString());
		type(expiry, "345");
		// Typing "345" after "12" adds the slash, keeps two year digits and drops the 5.
		assertEquals("12/34", expiry.getText().toString());

		expiry.setText("");
		type(expiry, "7");
		// A first digit of 7 can only be a month, so it is padded to "07".
		assertEquals("07", expiry.getText().toString());

		view.setCardExpiry(3, 2031);
		// The year 2031 is written as its last two digits.
		assertEquals("03/31", expiry.getText().toString());
	}

	@Test
	public void onlyAValidCardComesOut() {
		// The last digit makes this number fail the Luhn check.
		type(number, "4242424242424241");
		view.setCardExpiry(12, NEXT_YEAR);
		type(cvc, "123");
		type(owner, "Ada Lovelace");
		assertNull(view.getCardObject());
		// The listener also received null for the invalid input.
		assertNull(generated.get(generated.size() - 1));

		// a wrong Luhn check: the field is marked in error, until a valid number is typed
		GBCardNumberEditText numberField = (GBCardNumberEditText) number;
		assertTrue(numberField.isStateError());
		number.setText("");
		type(number, "4242424242424242");
		assertFalse(numberField.isStateError());

		// With a valid number and the other fields unchanged, a card comes out with the brand,
		// expiry and name filled in.
		Card card = view.getCardObject();
		assertNotNull(card);
		assertEquals("4242424242424242", card.getNumber());
		assertEquals(Card.VISA, card.getBrand());
		assertEquals(Integer.valueOf(12), card.getExpMonth());
		assertEquals(Integer.valueOf(NEXT_YEAR), card.getExpYear());
		assertEquals("Ada Lovelace", card.getName());
		assertNotNull(generated.get(generated.size() - 1));

		// a past expiry date
		view.setCardExpiry(1, 2020);
		// Even with every other field valid, an expired date gives no card.
		assertNull(view.getCardObject());
	}
}
