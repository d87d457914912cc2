/*
 * Runs c$1, c$2 and c$3 against a fresh c, whose clicks list records each click handed over, and
 * checks the click's fields: url b, params c, redirect d, web view e and tries f. The config and
 * telemetry singletons outlive a test, so the reset after each one clears them.
 */
package com.inmobi.rendering.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.core.configs.b;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** The click pingers c$1, c$2 and c$3, run against the stand-in click manager, config and telemetry. */
public class ClickPingerTest {
	private final c owner = new c();
	/**
	 * The telemetry singleton's own list, so every event it records shows up here.
	 */
	private final List<com.inmobi.commons.core.d.b> reported = com.inmobi.commons.core.d.c.a().events;

	@After
	public void reset() {
		// Without this, the pinging-off test would leave every later test handing nothing on.
		b.a().held.f = false;
		reported.clear();
	}

	@Test
	public void c1HandsOverAClickForHttp() {
		new c$1(owner, "http://click", true).run();
		a click = owner.clicks.get(0);
		assertEquals("http://click", click.b);
		assertTrue(click.d);
		assertFalse(click.e);
		// c.j.a is 3, so f must be 4.
		assertEquals(c.j.a + 1, click.f);
	}

	@Test
	public void c2HandsOverAClickWithParamsAndRedirect() {
		Map<String, String> params = Collections.singletonMap("id", "1");
		new c$2(owner, "http://click", params).run();
		a click = owner.clicks.get(0);
		assertEquals("http://click", click.b);
		assertSame(params, click.c);
		assertTrue(click.d);
		assertEquals(c.j.a + 1, click.f);
	}

	@Test
	public void c3HandsOverAClickForAWebView() {
		new c$3(owner, "http://click", false).run();
		a click = owner.clicks.get(0);
		assertEquals("http://click", click.b);
		assertFalse(click.d);
		assertTrue(click.e);
		assertEquals(c.j.a + 1, click.f);
	}

	@Test
	public void noneHandsOnWhenPingingIsOff() {
		b.a().held.f = true;
		new c$1(owner, "http://click", true).run();
		new c$2(owner, "http://click", null).run();
		new c$3(owner, "http://click", true).run();
		assertTrue(owner.clicks.isEmpty());
	}

	@Test
	public void onlyC2ReportsAnErrorInHandingOn() {
		// A null owner makes handing on throw; only c$2 is expected to report it.
		new c$1(null, "http://click", true).run();
		new c$3(null, "http://click", true).run();
		assertTrue(reported.isEmpty());
		new c$2(null, "http://click", null).run();
		assertEquals(1, reported.size());
		assertTrue(reported.get(0).a instanceof NullPointerException);
	}
}
