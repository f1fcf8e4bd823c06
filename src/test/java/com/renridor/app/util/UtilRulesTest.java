/*
 * Plain JUnit tests, without Robolectric, for three helpers: GetKeyUtils.getKey over request
 * fields, DateUtil's parsing, formatting and future check, and HtmlUtils.buildFormParams, which
 * turns fields and a target URL into an auto-submitting HTML form.
 */
package com.renridor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void signatureCoversEveryFieldWhateverTheOrder() {
		// The same three fields put in opposite orders must give the same key. A changed value, or
		// an extra key even with an empty value, must give a different one.
		Map<String, String> one = new LinkedHashMap<String, String>();
		one.put("_t", "2026-01-02 03:04:05");
		one.put("OPT", "10");
		one.put("currPage", "1");
		Map<String, String> other = new LinkedHashMap<String, String>();
		other.put("currPage", "1");
		other.put("OPT", "10");
		other.put("_t", "2026-01-02 03:04:05");
		assertEquals(GetKeyUtils.getKey(one), GetKeyUtils.getKey(other));

		Map<String, String> changed = new HashMap<String, String>(one);
		changed.put("currPage", "2");
		assertNotEquals(GetKeyUtils.getKey(one), GetKeyUtils.getKey(changed));
		Map<String, String> added = new HashMap<String, String>(one);
		added.put("id", "");
		assertNotEquals(GetKeyUtils.getKey(one), GetKeyUtils.getKey(added));
	}

	@Test
	public void datesRoundTripAndMonthIsOneBased() {
		// strToDate accepts both a full date-time and a date-only string, and getMonth returns 3
		// for March rather than Calendar's zero-based 2.
		Date date = DateUtil.strToDate("2026-03-09 08:07:06");
		assertEquals("2026-03-09 08:07:06", DateUtil.dateToString(date));
		assertEquals(2026, DateUtil.getYear(date));
		assertEquals(3, DateUtil.getMonth(date));
		assertEquals(9, DateUtil.getDay(date));
		assertEquals(9, DateUtil.getDay(DateUtil.strToDate("2026-03-09")));
	}

	@Test
	public void stillHasTimeOnlyForTheFuture() {
		assertTrue(DateUtil.stillHasTime(DateUtil.dateToString(new Date(System.currentTimeMillis() + 3600000))));
		assertFalse(DateUtil.stillHasTime(DateUtil.dateToString(new Date(System.currentTimeMillis() - 3600000))));
		// An empty string does not count as a future time and gives false rather than an
		// exception.
		assertFalse(DateUtil.stillHasTime(""));
	}

	@Test
	public void gatewayFormHoldsNoCharacterThatLoadDataBreaksOn() {
		// WebView.loadData treats '#' and '%' specially, so values holding them must come out
		// escaped. The action, the field name and the submit() call must still be present.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("amount", "100%");
		fields.put("memo", "a#b\"c");
		String html = HtmlUtils.buildFormParams(fields, "https://gateway.example/pay");
		assertFalse(html.contains("#") || html.contains("%"));
		assertTrue(html.contains("action=\"https://gateway.example/pay\""));
		assertTrue(html.contains("name=\"amount\""));
		assertTrue(html.contains("submit()"));
	}
}
