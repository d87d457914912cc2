// Stand-in for the InMobi SDK's InMobiNative (an ad service, not to be had here): no network; a load
// answers later on the main looper, and the ad's view is a solid placeholder.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.sdk.InMobiSdk;

public class InMobiNative {
	public interface NativeAdListener {
		void onAdLoadSucceeded(InMobiNative inMobiNative);

		void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus);

		void onAdFullScreenDismissed(InMobiNative inMobiNative);

		void onAdFullScreenWillDisplay(InMobiNative inMobiNative);

		void onAdFullScreenDisplayed(InMobiNative inMobiNative);

		void onUserWillLeaveApplication(InMobiNative inMobiNative);

		void onAdImpressed(InMobiNative inMobiNative);

		void onAdClicked(InMobiNative inMobiNative);

		void onMediaPlaybackComplete(InMobiNative inMobiNative);

		void onAdStatusChanged(InMobiNative inMobiNative);
	}

	private final Context context;
	private NativeAdListener listener;
	private boolean ready;

	public InMobiNative(Context context, long placementId, NativeAdListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (InMobiSdk.isInitialised()) {
				ready = true;
				listener.onAdLoadSucceeded(this);
			} else {
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
						InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALISED, "InMobi SDK is not initialised"));
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** Makes the ad not ready, and silent from then on. */
	public void destroy() {
		ready = false;
		listener = null;
	}

	/** The ad's view: a placeholder of that width, half as tall. */
	public View getPrimaryViewOfWidth(View convertView, ViewGroup parent, int width) {
		View view = new View(context);
		view.setBackgroundColor(Color.rgb(230, 120, 0));
		view.setLayoutParams(new ViewGroup.LayoutParams(width, width / 2));
		return view;
	}
}
