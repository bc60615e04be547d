/*
 * Builds a SwipeRevealLayout by hand, lays it out 300 by 100 with an 80 px view behind a
 * full-width main view, and tells open from closed by main.getLeft: -80 when open, 0 when closed.
 */
package com.obvizo.v2.core.common.custom.swipe;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// A swipe layout bound again to an id (a list cell reused) shows the open or closed state of that id
@RunWith(RobolectricTestRunner.class)
public class ViewBinderHelperTest {

	/**
	 * One helper across all binds, keeping the state of each id.
	 */
	private final ViewBinderHelper helper = new ViewBinderHelper();
	private SwipeRevealLayout layout;
	private View main;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		layout = new SwipeRevealLayout(context);
		// The first child added is the 80 px view the swipe reveals; the second is the main view,
		// which opening moves left by 80.
		layout.addView(new View(context), new ViewGroup.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
		main = new View(context);
		layout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		// Exact width of 300 and an unspecified height, so the height comes from the 100 px child.
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, 300, 100);
	}

	@Test
	public void eachIdKeepsItsOwnState() {
		helper.bind(layout, "item1");
		// false skips the animation, so positions change at once.
		layout.open(false);
		assertEquals(-80, main.getLeft());

		helper.bind(layout, "item2");
		// "item2" was never opened, so binding it shows the layout closed.
		assertEquals(0, main.getLeft());

		helper.bind(layout, "item1");
		assertEquals(-80, main.getLeft());

		layout.close(false);
		helper.bind(layout, "item2");
		helper.bind(layout, "item1");
		// Binding away and back shows that the close was recorded for "item1".
		assertEquals(0, main.getLeft());
	}
}
