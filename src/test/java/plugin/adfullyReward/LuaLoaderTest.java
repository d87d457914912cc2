/*
 * Drives plugin.adfullyReward from Lua through ExampleHost on a 320 by 568 dp screen at double
 * density. Each test's main chunk requires the plug-in and appends every event its listener gets
 * to the Lua table heard. Later chunks go through host.run, which also drains the main looper, so
 * posted callbacks have fired before the checks.
 */
package plugin.adfullyReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ansca.corona.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaTable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdView;

/** plugin.adfullyReward's jobs, run from Lua through the example host on a 640 px wide screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h568dp-xhdpi")
public class LuaLoaderTest {
	/**
	 * JUnit builds a new test object per test, so each test gets its own host and runtime.
	 */
	private final ExampleHost host = new ExampleHost();

	@Before
	public void start() {
		host.start("adfully = require 'plugin.adfullyReward'\n"
				+ "heard = {}\n"
				+ "function listener(event) heard[#heard + 1] = event end\n", "main.lua");
	}

	/** The messages heard, each with its appId where it has one. */
	private String heard() {
		// Joins the messages with ', ' and adds ' ' plus the appId whenever appId is neither nil
		// nor false; an empty appId still adds the space, giving 'AdsPlayFailed '.
		return host.run("local m = {}\n"
				+ "for i, e in ipairs(heard) do m[i] = e.message .. (e.appId and ' ' .. e.appId or '') end\n"
				+ "return table.concat(m, ', ')").tojstring();
	}

	private boolean isPrepared() {
		return host.run("return adfully.isPrepared()").toboolean();
	}

	@Test
	public void requireGivesTheLibrary() {
		LuaTable library = host.L.globals.get("adfully").checktable();
		// Exactly these five functions and no other keys.
		assertEquals(5, library.keyCount());
		for (String name : new String[] {"init", "play", "isPrepared", "initNativeVideo", "showNativeVideo"}) {
			assertTrue(name, library.get(name).isfunction());
		}
	}

	@Test
	public void initPreparesAMovie() {
		host.run("adfully.init('app', listener)");
		assertEquals("AdsFetchCompleted app", heard());
	}

	@Test
	public void playPlaysItAndPreparesTheNext() {
		host.run("adfully.init('app', listener)");
		host.run("adfully.play()");
		assertEquals("AdsFetchCompleted app, AdsDidShow app, AdsDidCompleteShow app, AdsDidHide app, AdsFetchCompleted app", heard());
		// Events 2 to 4 are the show, complete and hide events, which carry the network key and
		// name.
		for (int i = 2; i <= 4; i++) {
			assertEquals("standin", host.run("return heard[" + i + "].adNetworkKey").tojstring());
			assertEquals("Adfurikun stand-in", host.run("return heard[" + i + "].adNetwork").tojstring());
		}
	}

	@Test
	public void isPreparedOnceAMovieIsReady() {
		assertFalse(isPrepared());
		host.run("adfully.init('app', listener)");
		assertTrue(isPrepared());
		// In one chunk, isPrepared runs before the looper can prepare the next movie, so it is
		// false; after run's idle it is true again.
		assertFalse(host.run("adfully.play() return adfully.isPrepared()").toboolean());
		assertTrue(isPrepared());
	}

	@Test
	public void initNativeVideoLoadsA16By9View() {
		host.run("adfully.initNativeVideo('video', listener)");
		assertEquals("load finished", heard());
		host.run("adfully.showNativeVideo()");
		View video = nativeVideo();
		assertEquals(320, video.getWidth());
		// 320 wide and 9/16 of that, 180, tall.
		assertEquals(180, video.getHeight());
	}

	@Test
	public void showNativeVideoPutsItOverTheGameAt100By100() {
		host.run("adfully.initNativeVideo('video', listener)");
		// The second show must not add another view to the overlay.
		host.run("adfully.showNativeVideo(); adfully.showNativeVideo()");
		assertEquals(1, host.activity.getOverlayView().getChildCount());
		LinearLayout layout = (LinearLayout) nativeVideo().getParent();
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertEquals(100, nativeVideo().getLeft());
		assertEquals(100, nativeVideo().getTop());
	}

	private View nativeVideo() {
		View video = ((ViewGroup) host.activity.getOverlayView().getChildAt(0)).getChildAt(0);
		assertTrue(video instanceof AdfurikunMovieNativeAdView);
		return video;
	}

	@Test
	public void suspendHoldsTheMovieBackUntilResumeAndExitReleasesTheListeners() {
		host.run("adfully.initNativeVideo('video', listener)");
		// Called without idle, so the movie's load is still waiting on the looper when pause
		// suspends the runtime.
		host.L.globals.load("adfully.init('app', listener)").call();
		host.controller.pause();
		host.idle();
		assertEquals("load finished", heard());
		assertFalse(isPrepared());
		host.controller.resume();
		host.idle();
		assertEquals("load finished, AdsFetchCompleted app", heard());
		// One registry reference for each listener given to init and initNativeVideo; exiting
		// drops both.
		assertEquals(2, host.L.registry.keyCount());
		host.controller.pause().stop().destroy();
		assertEquals(0, host.L.registry.keyCount());
	}

	@Test
	public void failuresReachTheListeners() {
		assertFalse(host.run("return pcall(adfully.init)").toboolean());
		// init('') makes the listener hear nothing, initNativeVideo('') reports 'load error', and
		// play then reports AdsPlayFailed with the empty appId.
		host.run("adfully.init('', listener); adfully.initNativeVideo('', listener)");
		host.run("adfully.play()");
		assertEquals("load error, AdsPlayFailed ", heard());
	}
}
