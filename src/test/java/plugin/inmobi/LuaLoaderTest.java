/*
 * Drives plugin.inmobi from Lua through ExampleHost on a 1080 by 1920 px screen, which is 360 by
 * 640 dp at triple density. Each test starts a main chunk that requires the plug-in and records
 * every event as 'name: message' in heard. It then runs further chunks with host.run, which drains
 * the main looper. Loads answer only on that looper, so a check in the same chunk as a load still
 * sees the ad unloaded.
 */
package plugin.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaTable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** plugin.inmobi's jobs, run from Lua through the example host on a 1080 x 1920 px screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LuaLoaderTest {
	private static final String BANNER = "inmobi.init('account'); inmobi.initBanner(listener, {placementId = '5', width = 320, height = 50})\n";
	private static final String NATIVE = "inmobi.init('account'); inmobi.initNativeAd(listener, {placementId = '7'})\n";
	private static final String SHOW_NATIVE = "inmobi.showNativeAd({placementId = '7', width = 320, top = 568, left = 100})\n";
	/**
	 * start is called inside each test rather than before it, because one test needs its own main
	 * chunk.
	 */
	private final ExampleHost host = new ExampleHost();

	private void start(String chunk) {
		host.start("inmobi = require 'plugin.inmobi'\n"
				+ "heard = {}\n"
				+ "function listener(event) heard[#heard + 1] = event.name .. ': ' .. event.message end\n" + chunk, "main.lua");
	}

	private String heard() {
		return host.run("return table.concat(heard, '; ')").tojstring();
	}

	private boolean isTrue(String expression) {
		return host.run("return " + expression).toboolean();
	}

	private FrameLayout overlay() {
		return host.activity.getOverlayView();
	}

	private boolean logged(String message) {
		// ShadowLog keeps the log entries, so a message is matched by exact text under the
		// plug-in's tag.
		return ShadowLog.getLogsForTag("plugin.inmobi").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void requireGivesTheLibrary() {
		start("");
		LuaTable library = host.L.globals.get("inmobi").checktable();
		// Nine keys, so there is nothing beyond these functions.
		assertEquals(9, library.keyCount());
		for (String name : new String[] {"init", "isBannerLoaded", "initBanner", "showBanner", "hideBanner",
				"initNativeAd", "showNativeAd", "isNativeAdLoaded", "hideNativeAd"}) {
			assertTrue(name, library.get(name).isfunction());
		}
	}

	@Test
	public void initStartsTheSdkWithTheAccountAndLogicalSize() {
		start("");
		host.run("inmobi.init('account', 320, 568); inmobi.initNativeAd(listener, {placementId = '7'})");
		host.run("inmobi.showNativeAd({placementId = '7', width = 160, top = 284, left = 100})");
		// With a logical size of 320 by 568, the scale is 1080/320 across and 1920/568 down: left
		// 100 gives 337.5, kept as 337; top 284 gives 960; width 160 gives 540.
		assertNativeAdAt(337, 960, 540);
	}

	@Test
	public void initBannerSizesItInDpAtTheBottomCentre() {
		start("");
		host.run(BANNER + "inmobi.showBanner()");
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay().getChildAt(0).getLayoutParams();
		// 320 by 50 dp at density 3 is 960 by 150 px.
		assertEquals(960, params.width);
		assertEquals(150, params.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
	}

	@Test
	public void showBannerPutsItOnTheOverlayAndLoadsItOnce() {
		start("");
		host.run(BANNER + "inmobi.showBanner(); inmobi.showBanner()");
		assertEquals(1, overlay().getChildCount());
		assertTrue(logged("Banner is already shown"));
		// Only one load event, so the second showBanner neither adds a view nor loads again.
		assertEquals("plugin.inmobi: Banner ad is loaded", heard());
	}

	@Test
	public void isBannerLoadedOnceItHasLoaded() {
		start("");
		assertFalse(isTrue("inmobi.isBannerLoaded()"));
		host.run(BANNER + "inmobi.showBanner()");
		assertTrue(isTrue("inmobi.isBannerLoaded()"));
	}

	@Test
	public void hideBannerTakesItOffOnceAndMakesAFreshOne() {
		start("");
		host.run(BANNER + "inmobi.showBanner()");
		View shown = overlay().getChildAt(0);
		host.run("inmobi.hideBanner(); inmobi.hideBanner()");
		assertEquals(0, overlay().getChildCount());
		assertFalse(isTrue("inmobi.isBannerLoaded()"));
		assertTrue(logged("Banner is already hidden"));
		host.run("inmobi.showBanner()");
		// After a hide, showing again puts a different view on the overlay.
		assertNotSame(shown, overlay().getChildAt(0));
		assertTrue(isTrue("inmobi.isBannerLoaded()"));
		// initBanner again while a banner is shown takes that one off too.
		shown = overlay().getChildAt(0);
		host.run(BANNER + "inmobi.showBanner()");
		assertNotSame(shown, overlay().getChildAt(0));
		host.run("inmobi.hideBanner()");
		assertEquals(0, overlay().getChildCount());
	}

	@Test
	public void initNativeAdLoadsIt() {
		start("");
		host.run(NATIVE);
		assertEquals("plugin.inmobi: Native ad is loaded", heard());
	}

	@Test
	public void isNativeAdLoadedOnceItHasLoadedAndNeverForAnUnknownId() {
		start("");
		// The or chain yields false: init and initNativeAd give no true value, and the load has
		// not run yet when isNativeAdLoaded asks.
		assertFalse(isTrue("inmobi.init('account') or inmobi.initNativeAd(listener, {placementId = '7'}) or inmobi.isNativeAdLoaded('7')"));
		assertTrue(isTrue("inmobi.isNativeAdLoaded('7')"));
		assertFalse(isTrue("inmobi.isNativeAdLoaded('8')"));
	}

	@Test
	public void showNativeAdScalesTheDefaultLogicalSizeToPixels() {
		start("");
		host.run(NATIVE);
		host.run(SHOW_NATIVE);
		// The expected numbers match scales of 1080/640 across and 1920/1136 down: left 100 gives
		// 168.75, kept as 168; top 568 gives 960; width 320 gives 540.
		assertNativeAdAt(168, 960, 540);
	}

	private void assertNativeAdAt(int left, int top, int width) {
		FrameLayout container = (FrameLayout) overlay().getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(left, params.leftMargin);
		assertEquals(top, params.topMargin);
		assertEquals(width, params.width);
		assertEquals(width, container.getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void showNativeAdIgnoresUnknownUnloadedAndShownAds() throws InterruptedException {
		start("");
		// An unknown id, and then an ad whose load has not run yet, must both leave the overlay
		// empty.
		host.run("inmobi.showNativeAd({placementId = '7'})\n" + NATIVE + "inmobi.showNativeAd({placementId = '7'})");
		assertEquals(0, overlay().getChildCount());
		// As in the engine, Lua runs on a thread of its own: both calls come before the UI thread shows the ad.
		Thread luaThread = new Thread(() -> host.L.globals.load(SHOW_NATIVE + SHOW_NATIVE).call());
		luaThread.start();
		luaThread.join();
		host.idle();
		assertEquals(1, overlay().getChildCount());
		// The second call is expected to be refused and logged, even though the first show has not
		// yet reached the UI thread.
		assertTrue(logged("Native Ad が表示済みです"));
	}

	@Test
	public void hideNativeAdTakesItOffAndLoadsAFreshOneEvenWhenHidden() {
		start("");
		host.run(NATIVE);
		host.run(SHOW_NATIVE);
		// Hiding makes the ad unloaded at once and takes its container off the overlay.
		assertFalse(isTrue("inmobi.hideNativeAd('7') or inmobi.isNativeAdLoaded('7')"));
		assertEquals(0, overlay().getChildCount());
		host.run("inmobi.hideNativeAd('7')");
		// One load from initNativeAd and one after each hide, including the second hide, when
		// nothing was shown.
		assertEquals("plugin.inmobi: Native ad is loaded; plugin.inmobi: Native ad is loaded; plugin.inmobi: Native ad is loaded", heard());
		assertTrue(isTrue("inmobi.isNativeAdLoaded('7')"));
	}

	@Test
	public void theListenerHearsAFailedLoadWithItsMessage() {
		start("");
		host.run("inmobi.init(''); inmobi.initBanner(listener, {placementId = '5', width = 320, height = 50}); inmobi.showBanner()");
		// init with an empty account leaves the SDK uninitialised, so the listener gets the failed
		// request's message.
		assertEquals("plugin.inmobi: InMobi SDK is not initialised", heard());
		assertFalse(isTrue("inmobi.isBannerLoaded()"));
	}

	@Test
	public void badOptionsAreLuaErrors() {
		start("");
		// A non-numeric placementId, a missing height and a missing placementId are each a Lua
		// error, so pcall returns false.
		assertFalse(isTrue("pcall(inmobi.initBanner, listener, {placementId = 'five', width = 320, height = 50})"));
		assertFalse(isTrue("pcall(inmobi.initBanner, listener, {placementId = '5', width = 320})"));
		assertFalse(isTrue("pcall(inmobi.initNativeAd, listener, {})"));
	}

	@Test
	public void startingForgetsNativeAdsAndExitingReleasesTheListener() {
		start(NATIVE);
		assertEquals("plugin.inmobi: Native ad is loaded", heard());
		// The load was heard during start, yet the ad is expected to be unloaded once the runtime
		// has started.
		assertFalse(isTrue("inmobi.isNativeAdLoaded('7')"));
		host.controller.pause().stop().destroy();
		// Exiting drops the listener's registry reference.
		assertEquals(0, host.L.registry.keyCount());
	}
}
