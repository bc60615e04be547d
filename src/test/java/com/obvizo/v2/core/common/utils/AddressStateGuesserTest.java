package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The state (region) guessed from a country and a postal code
@RunWith(RobolectricTestRunner.class)
public class AddressStateGuesserTest {

	/**
	 * The expected codes are state codes such as FR-IDF and US-NY, not names.
	 */
	@Test
	public void franceAndTheUnitedStatesHaveTheirStateGuessed() {
		// France: the department, the 2 first digits
		assertEquals("FR-IDF", AddressStateGuesser.getState("FR", "75011"));
		assertEquals("FR-BRE", AddressStateGuesser.getState("FR", "35000"));
		// The 20 prefix must still give a state, FR-COR.
		assertEquals("FR-COR", AddressStateGuesser.getState("FR", "20000"));
		// United States: the ZIP code ranges
		assertEquals("US-NY", AddressStateGuesser.getState("US", "10001"));
		assertEquals("US-CA", AddressStateGuesser.getState("US", "94105"));
		// A code outside the 7xxxx block still gives US-TX, so the US ranges are not just the
		// first digit.
		assertEquals("US-TX", AddressStateGuesser.getState("US", "88510"));
	}

	@Test
	public void noStateForAnotherCountryNorForACodeThatMatchesNone() {
		assertNull(AddressStateGuesser.getState("DE", "10115"));
		// A French code can match no state and give null.
		assertNull(AddressStateGuesser.getState("FR", "97400"));
		// A ZIP+4 code is not cut down to its five digits, so it matches nothing.
		assertNull(AddressStateGuesser.getState("US", "10001-1234"));
		// An empty code gives null, not an exception.
		assertNull(AddressStateGuesser.getState("FR", ""));
	}
}
