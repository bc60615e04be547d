/*
 * Checks the rules of RecentSearchManager's recent searches, kept per section id. A search is
 * trimmed before it is stored. Blank searches are dropped, a repeat moves to the front, and at
 * most ten searches are kept.
 */
package com.obvizo.v2.core.searchv4.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

// The rules the commerce search's recent searches follow
@RunWith(RobolectricTestRunner.class)
public class RecentSearchManagerTest {

	private final RecentSearchManager manager = RecentSearchManager.getInstance();

	@Test
	public void theLatestComesFirstOnceTrimmedAndBlanksAreNotKept() {
		manager.putSearch("search", "linen");
		manager.putSearch("search", " cotton ");
		manager.putSearch("search", "  ");
		manager.putSearch("search", "");
		// A repeated "linen" moves to the front and is not stored twice.
		manager.putSearch("search", "linen");

		assertEquals(asList("linen", "cotton"), manager.getListRecentSearchs("search"));
		// An unknown section id gives an empty list, not null.
		assertEquals(Collections.emptyList(), manager.getListRecentSearchs("other_search"));
	}

	@Test
	public void theTenLatestAreKeptAndOneCanBeRemoved() {
		for (int i = 1; i <= 12; i++) {
			manager.putSearch("search", "k" + i);
		}
		// Of twelve searches only the ten latest remain, so k1 and k2 are gone.
		assertEquals(asList("k12", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3"), manager.getListRecentSearchs("search"));

		manager.removeSearch("search", "k9");
		// Removing k1, already dropped, changes nothing; removing k9 closes the gap.
		manager.removeSearch("search", "k1");
		assertEquals(asList("k12", "k11", "k10", "k8", "k7", "k6", "k5", "k4", "k3"), manager.getListRecentSearchs("search"));
	}
}
