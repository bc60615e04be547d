/*
 * Checks GBRadioGroupHandler, which keeps at most one of its buttons selected by id. Three Radio
 * stubs record the last state the handler gives them, and the told list records each selection
 * reported to the listener. Together these show which button is selected and how often the
 * listener hears of a change.
 */
package com.obvizo.v2.core.common.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// The single selection of the radio buttons of a GBRadioGroupHandler
@RunWith(RobolectricTestRunner.class)
public class GBRadioGroupHandlerTest {

	/**
	 * Stub button that records the last selected state the handler gives it.
	 */
	private static class Radio extends View implements GBRadioGroupHandler.RadioButtonInterface {
		private final String id;
		boolean selected;

		Radio(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		public String getRadioButtonID() {
			return id;
		}

		@Override
		public void changeSelectState(boolean isSelected) {
			selected = isSelected;
		}
	}

	private GBRadioGroupHandler handler;
	private Radio a, b, c;
	/**
	 * Each selection the listener receives, in order, including null.
	 */
	private final List<GBRadioGroupHandler.RadioButtonInterface> told = new ArrayList<>();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		handler = new GBRadioGroupHandler(new LinearLayout(context));
		a = new Radio(context, "a");
		b = new Radio(context, "b");
		c = new Radio(context, "c");
		handler.addRadioButton(a);
		handler.addRadioButton(b);
		handler.addRadioButton(c);
		// Set after the buttons are added, so adding them reports nothing.
		handler.setRadioGroupListener(told::add);
	}

	@Test
	public void selectingAnIdSelectsItsButtonOnlyAndTellsTheListenerOnce() {
		handler.selectRadioButtonById("a");
		handler.selectRadioButtonById("b");
		// Selecting b again is not reported, so told holds only a and b.
		handler.selectRadioButtonById("b");

		assertFalse(a.selected);
		assertTrue(b.selected);
		assertFalse(c.selected);
		assertSame(b, handler.getCurrentSelection());
		assertEquals(List.of(a, b), told);
	}

	@Test
	public void selectingNoIdClearsTheSelection() {
		handler.selectRadioButtonById("c");
		handler.selectRadioButtonById(null);

		assertFalse(c.selected);
		assertNull(handler.getCurrentSelection());
		// The second report is null, the cleared selection.
		assertNull(told.get(1));
	}

	@Test
	public void aButtonAddedAgainAfterAResetIsSelectedAgain() {
		handler.selectRadioButtonById("b");
		// After reset, a new button with the selected id "b" is selected as soon as it is added,
		// so the selection is kept by id across the reset.
		handler.reset();
		Radio newB = new Radio(RuntimeEnvironment.getApplication(), "b");
		handler.addRadioButton(newB);

		assertTrue(newB.selected);
	}
}
