/*
 * Bridges a Corona Lua app to the InMobi SDK for one bottom-centred banner and for native ads kept
 * per placement id. invoke registers the Lua functions, which read their arguments and update
 * flags on the calling Lua thread, then post view and SDK work to the UI thread with
 * runOnUiThread. SDK callbacks reach the listener classes, which set flags and pass a message
 * string back to Lua through dispatchEvent. init must run before showNativeAd, and initBanner
 * before showBanner, because the logical screen size and the banner object they use are set there.
 */
package plugin.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String EVENT_NAME = "plugin.inmobi";
	/**
	 * Created by initBanner but only attached to the overlay by showBanner; replaced with a fresh
	 * instance after every hideBanner and initBanner.
	 */
	private InMobiBanner bannerAd;
	/**
	 * Set only from BannerListener callbacks, so it stays false until showBanner has started a
	 * load on the current banner.
	 */
	private boolean isBannerLoaded = false;
	/**
	 * Written on the Lua thread before the UI work is posted, so showBanner and hideBanner can
	 * ignore a repeated call right away.
	 */
	private boolean isBannerShown = false;
	/**
	 * Parsed from the string Lua passes; bannerWidth and bannerHeight are density-independent
	 * units that initBanner scales to pixels.
	 */
	private long bannerPlacementId;
	private int bannerWidth = 320; // デフォルトのバナーサイズは320 x 50
	private int bannerHeight = 50;
	/**
	 * Size of the Lua app's logical coordinate space, set by init and used by
	 * NativeAdPlacement.show to scale positions to device pixels.
	 */
	private int logicalDisplayWidth;
	private int logicalDisplayHeight;
	/**
	 * Keyed by the placementId string exactly as Lua passed it, so "123" and "0123" are separate
	 * entries though they parse to the same number. Concurrent because entries are put on the UI
	 * thread and read on the Lua thread.
	 */
	private Map<String, NativeAdPlacement> nativeAds = new ConcurrentHashMap<>();

	/**
	 * One listener serves banner and native events alike; whichever of initBanner and initNativeAd
	 * last received a listener replaces it.
	 */
	private int fListener = CoronaLua.REFNIL; // Lua側に伝えるためのref変数

	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L) {
		// Each function object supplies its own Lua name through getName; adding a Lua call means
		// adding its class to this array.
		NamedJavaFunction[] luaFunctions = {
				new Init(),
				new IsBannerLoaded(),
				new InitBannerWrapper(),
				new ShowBannerWrapper(),
				new HideBannerWrapper(),
				new InitNativeAd(),
				new ShowNativeAd(),
				new IsNativeAdLoaded(),
				new HideNativeAd(),
		};

		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		// Returns the one value, the library table, that register leaves on the stack.
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		// Starting the runtime resets the banner flags and forgets native placements, so state
		// from an earlier run is not reported to the new Lua state.
		isBannerShown = false;
		isBannerLoaded = false;
		nativeAds.clear();
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Releases the registry reference so the old Lua listener can be collected; REFNIL then marks
		// that no listener is held.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = CoronaLua.REFNIL;
		isBannerShown = false;
		isBannerLoaded = false;
		nativeAds.clear();
	}

	public void dispatchEvent(final String message) {
		// The message is queued to the Corona runtime thread because the LuaState may only be
		// touched there, while SDK callbacks arrive on other threads.
		CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send( new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				// Lua receives events named plugin.inmobi with a single message field; load
				// success and load failure are told apart only by that text.
				CoronaLua.newEvent(L, EVENT_NAME);
				L.pushString(message);
				L.setField(-2, "message");

				try {
					// dispatchEvent with zero arguments
					CoronaLua.dispatchEvent(L, fListener, 0);
				}
				catch(Exception ex) {
				}
			}
		});
	}

	class BannerListener implements InMobiBanner.BannerAdListener {

		@Override
		public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
			// Only load success and load failure are forwarded to Lua; the other callbacks below
			// just log.
			isBannerLoaded = true;
			Log.d(EVENT_NAME, "Banner ad is loaded");
			dispatchEvent("Banner ad is loaded");
		}

		@Override
		public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
			isBannerLoaded = false;
			Log.d(EVENT_NAME, inMobiAdRequestStatus.toString());
			Log.d(EVENT_NAME, inMobiAdRequestStatus.getStatusCode().toString());
			Log.d(EVENT_NAME, inMobiAdRequestStatus.getMessage());
			// The SDK's failure message becomes the event's message, so Lua sees the failure
			// reason rather than a fixed string.
			dispatchEvent(inMobiAdRequestStatus.getMessage());
		}

		@Override
		public void onAdDisplayed(InMobiBanner inMobiBanner) {
			Log.d(EVENT_NAME, "Banner ad is displayed");
		}

		@Override
		public void onAdDismissed(InMobiBanner inMobiBanner) {
			Log.d(EVENT_NAME, "Banner ad is dismissed");
		}

		@Override
		public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
			Log.d(EVENT_NAME, "Banner ad is interacted");
		}

		@Override
		public void onUserLeftApplication(InMobiBanner inMobiBanner) {
			Log.d(EVENT_NAME, "onUserLeftAppliaction");
		}

		@Override
		public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
			Log.d(EVENT_NAME, "onUserLeftAppliaction");
		}
	}

	private class NativeAdListener implements InMobiNative.NativeAdListener {

		@Override
		public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
			// Load success only logs and notifies Lua; readiness is read later from
			// InMobiNative.isReady through isLoaded.
			Log.d(EVENT_NAME, "Native ad is loaded");
			dispatchEvent("Native ad is loaded");
		}

		@Override
		public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
			Log.d(EVENT_NAME, inMobiAdRequestStatus.getMessage());
			dispatchEvent(inMobiAdRequestStatus.getMessage());
		}

		@Override
		public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdFullScreenDismissed");
		}

		@Override
		public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdFullScreenWillDisplay");
		}

		@Override
		public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdFullScreenDisplayed");
		}

		@Override
		public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onUserWillLeaveApplication");
		}

		@Override
		public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdImpressed");
		}

		@Override
		public void onAdClicked(@NonNull InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdClicked");
		}

		@Override
		public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onMediaPlaybackComplete");
		}

		@Override
		public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
			Log.d(EVENT_NAME, "onAdStatusChanged");
		}
	}

	/**
	 * Holds one native ad and its on-screen container; show, hide and reload must run on the UI
	 * thread since they touch views.
	 */
	private class NativeAdPlacement {
		private long placementId;
		private boolean isShown = false;
		private InMobiNative nativeAd;
		private FrameLayout nativeAdContainer;
		private Activity activity;

		public NativeAdPlacement(String placementId, Activity activity) {
			// A non-numeric id throws NumberFormatException here; InitNativeAd parses it once
			// beforehand so the error is raised in Lua instead.
			this.placementId = Long.parseLong(placementId);
			this.activity = activity;
			nativeAd = new InMobiNative(
				activity,
				this.placementId,
				new NativeAdListener()
			);
			// Loading starts as soon as the placement exists, so isNativeAdLoaded can turn true
			// without a show call.
			nativeAd.load();
		}

		// Corona SDKの論理座標をデバイスのピクセル座標に変換して配置する
		public void show(CoronaActivity activity, int logicalLeft, int logicalTop, int logicalW) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int deviceW = metrics.widthPixels;
			int deviceH = metrics.heightPixels;
			// Multiplying before dividing keeps integer precision. Example with init defaults 640
			// x 1136 on a 1080 x 1920 screen: left 100 gives 108000 / 640 = 168, top 200 gives
			// 384000 / 1136 = 338, width 600 gives 1012. If init never set the logical size, these
			// divisions by zero throw ArithmeticException.
			int left = logicalLeft * deviceW / logicalDisplayWidth;
			int top = logicalTop * deviceH / logicalDisplayHeight;
			int adWidth = logicalW * deviceW / logicalDisplayWidth;
			nativeAdContainer = new FrameLayout(activity);
			// Height is WRAP_CONTENT, so the container takes the height of the ad view created at
			// adWidth.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = top;
			params.leftMargin = left;
			// Also set on the Lua thread by ShowNativeAd; setting it again here covers calls made
			// from elsewhere.
			isShown = true;
			FrameLayout overlayView = activity.getOverlayView();
			nativeAdContainer.setLayoutParams(params);
			View adView = nativeAd.getPrimaryViewOfWidth(nativeAdContainer, overlayView, adWidth);
			nativeAdContainer.addView(adView);
			overlayView.addView(nativeAdContainer);
		}

		public void hide(CoronaActivity activity) {
			activity.getOverlayView().removeView(nativeAdContainer);
			nativeAdContainer = null;
			// A hidden ad is destroyed and a new one starts loading, so isLoaded is false again
			// until that load finishes.
			reload();
		}

		public void reload() {
			// Cleared first so the placement reads as hidden even while the new ad is still
			// loading.
			isShown = false;
			nativeAd.destroy();
			nativeAd = new InMobiNative(
				activity,
				placementId,
				new NativeAdListener()
			);
			nativeAd.load();
		}

		public boolean isShown() {
			return isShown;
		}

		public boolean isLoaded() {
			return nativeAd.isReady();
		}
	}

	private class Init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// Every Lua function first fetches the activity and does nothing if it is gone, as
			// when the app is closing.
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				// 文字列を取得します
				final String accountId = L.checkString(1);

				// Optional arguments 2 and 3 give the logical screen size, defaulting to 640 x
				// 1136 when absent or nil.
				logicalDisplayWidth = L.isNoneOrNil(2) ? 640 : L.checkInteger(2);

				logicalDisplayHeight = L.isNoneOrNil(3) ? 1136 : L.checkInteger(3);

				// Activity#runOnUiThreadを利用して、メインスレッドで実行させます
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity is fetched again inside the posted task because it may have
						// gone away between posting and running.
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							InMobiSdk.init(activity, accountId);
							InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
						}
					}
				});
			}

			return 0;
		}
	}

	private class InitBannerWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "initBanner";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				int listenerIndex = 1;
				// The listener argument is optional. fListener is only replaced when argument 1 is
				// a valid listener; the listener it held before is released.
				if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
					CoronaLua.deleteRef(L, fListener);
					fListener = CoronaLua.newRef(L, listenerIndex);
				}

				int optionIndex = 2;
				// Argument 2 must be a table with placementId, width and height; checkString and
				// checkInteger raise a Lua error when a field is missing or of the wrong type.
				L.getField(optionIndex, "placementId");
				String placementIdStr = L.checkString(-1); L.pop(1);
				L.getField(optionIndex, "width");
				bannerWidth = L.checkInteger(-1); L.pop(1);
				L.getField(optionIndex, "height");
				bannerHeight = L.checkInteger(-1); L.pop(1);
				// Parsed on the Lua thread, so a non-numeric id fails the Lua call instead of the
				// posted task.
				bannerPlacementId = Long.parseLong(placementIdStr);
				// A banner that is shown is taken off before it is replaced, as in hideBanner.
				isBannerShown = false;

				activity.runOnUiThread(new Runnable() { // メインスレッドで実行させる
					@Override
					public void run() {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							// The old banner is removed before a new one is built, so it cannot
							// remain on screen with no reference held to it.
							activity.getOverlayView().removeView(bannerAd);
							initBanner(activity);
						}
					}
				});
			}

			return 0;
		}
	}

	/**
	 * Builds a new banner with the current placement id and size but does not attach or load it;
	 * that happens in showBanner. Must run on the UI thread.
	 */
	private void initBanner(Activity activity) {
		Log.d(EVENT_NAME, "Init banner");

		// The new banner has not loaded, so any earlier success no longer applies.
		isBannerLoaded = false;

		bannerAd = new InMobiBanner(activity, bannerPlacementId);
		bannerAd.setEnableAutoRefresh(true);
		bannerAd.setRefreshInterval(10);
		bannerAd.setListener(new BannerListener());
		bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_ALPHA);
		float density = activity.getResources().getDisplayMetrics().density;
		// Converts units to pixels; example 320 x 50 at density 2.625 gives 840 x 131 after
		// rounding 131.25.
		int width = Math.round(bannerWidth * density);
		int height = Math.round(bannerHeight * density);
		// Anchored to the bottom centre of the overlay frame it is added to.
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
			width,
			height,
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
		);
		bannerAd.setLayoutParams(bannerLayoutParams);
	}

	private class IsBannerLoaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isBannerLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				// Without an activity the answer is false rather than the stale flag.
				L.pushBoolean(false);
			} else {
				L.pushBoolean(isBannerLoaded);
			}
			return 1;
		}
	}

	private class ShowBannerWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showBanner";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				if (isBannerShown) {
					Log.d(EVENT_NAME, "Banner is already shown");
				} else {
					isBannerShown = true;
					Log.d(EVENT_NAME, "Banner will show up");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
							if (activity != null) {
								// bannerAd is read when the task runs, so after hideBanner it is
								// the rebuilt banner; posted tasks run in order, so the removal is
								// done first.
								activity.getOverlayView().addView(bannerAd);
								// Loading begins only here, which is why isBannerLoaded stays
								// false until the banner is first shown.
								bannerAd.load(activity);
							}
						}
					});
				}
			}
			return 0;
		}
	}

	private class HideBannerWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hideBanner";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				if (!isBannerShown) {
					Log.d(EVENT_NAME, "Banner is already hidden");
					return 0;
				}
				// Cleared before the post, so a showBanner issued right after is accepted and
				// queued behind this removal.
				isBannerShown = false;

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							// 外したバナーは次回表示用に作り直す
							activity.getOverlayView().removeView(bannerAd);
							initBanner(activity);
						}
					}
				});
			}
			return 0;
		}
	}

	private class InitNativeAd implements NamedJavaFunction {
		@Override
		public String getName() {
			return "initNativeAd";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				int listenerIndex = 1;
				if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
					CoronaLua.deleteRef(L, fListener);
					fListener = CoronaLua.newRef(L, listenerIndex);
				}

				int optionIndex = 2;
				L.getField(optionIndex, "placementId");
				final String placementId = L.checkString(-1); L.pop(1);
				// A non-numeric placementId is a Lua error here, as in initBanner, and not on the UI thread.
				Long.parseLong(placementId);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							NativeAdPlacement ad = new NativeAdPlacement(placementId, activity);
							// A second initNativeAd with the same id replaces the map entry; the old ad is
							// taken off and destroyed.
							NativeAdPlacement old = nativeAds.put(placementId, ad);
							if (old != null) {
								activity.getOverlayView().removeView(old.nativeAdContainer);
								old.nativeAd.destroy();
							}
						}
					}
				});
			}
			return 0;
		}
	}

	private class ShowNativeAd implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showNativeAd";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				int optionIndex = 1;
				L.getField(optionIndex, "placementId");
				// The first argument is an options table here, unlike isNativeAdLoaded and
				// hideNativeAd, which take the id string directly.
				String placementId = L.checkString(-1); L.pop(1);

				// Unknown, already shown and not-yet-loaded placements are each logged and ignored
				// without telling Lua.
				final NativeAdPlacement ad = nativeAds.get(placementId);
				if (ad == null) {
					Log.d(EVENT_NAME, String.format("placementId: %s が存在しません", placementId));
					return 0;
				}

				if (ad.isShown()) {
					Log.d(EVENT_NAME, "Native Ad が表示済みです");
					return 0;
				}

				if (!ad.isLoaded()) {
					Log.d(EVENT_NAME, "Native Ad がロードできていません");
					return 0;
				}

				// Position and width are read only after the checks above, so their absence raises
				// an error only when the ad could actually be shown.
				L.getField(optionIndex, "width");
				final int logicalW = L.checkInteger(-1); L.pop(1);
				L.getField(optionIndex, "top");
				final int logicalTop = L.checkInteger(-1); L.pop(1);
				L.getField(optionIndex, "left");
				final int logicalLeft = L.checkInteger(-1); L.pop(1);
				// Marked shown on the calling thread, as in showBanner, so a second call made before
				// the post runs is ignored.
				ad.isShown = true;

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							ad.show(activity, logicalLeft, logicalTop, logicalW);
						}
					}
				});
			}
			return 0;
		}
	}

	private class IsNativeAdLoaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isNativeAdLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				// The id is compared as a string key, so it must match the text given to
				// initNativeAd.
				String placementId = L.checkString(1);

				NativeAdPlacement ad = nativeAds.get(placementId);
				if (ad == null) {
					Log.d(EVENT_NAME, String.format("placementId: %s が存在しません", placementId));
					L.pushBoolean(false);
				} else {
					L.pushBoolean(ad.isLoaded());
				}
				return 1;
			}
			// With no activity nothing is pushed, so the Lua caller receives nil instead of a
			// boolean.
			return 0;
		}
	}

	private class HideNativeAd implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hideNativeAd";
		}

		@Override
		public int invoke(LuaState L) {
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				String placementId = L.checkString(1);

				final NativeAdPlacement ad = nativeAds.get(placementId);
				if (ad == null) {
					Log.d(EVENT_NAME, String.format("placementId: %s が存在しません", placementId));
					return 0;
				}

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null) {
							// Checked on the UI thread, after any pending show task has run.
							// Hiding an ad that is not shown still throws away the loaded ad and
							// starts a fresh load.
							if (!ad.isShown()) {
								Log.d(EVENT_NAME, "Native Ad は表示されていません");
								ad.reload();
							} else {
								ad.hide(activity);
							}
						}
					}
				});
			}
			return 0;
		}
	}
}
