// Stand-in for the InMobi SDK's InMobiBanner (an ad service, not to be had here): no network; a load
// answers later on the main looper, and a loaded banner shows as a solid placeholder.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
	public enum AnimationType { ANIMATION_ALPHA }

	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner inMobiBanner);

		void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus);

		void onAdDisplayed(InMobiBanner inMobiBanner);

		void onAdDismissed(InMobiBanner inMobiBanner);

		void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map);

		void onUserLeftApplication(InMobiBanner inMobiBanner);

		void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map);
	}

	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
	}

	/** The stand-in never refreshes. */
	public void setEnableAutoRefresh(boolean enabled) {
	}

	public void setRefreshInterval(int seconds) {
	}

	/** The stand-in shows no animation. */
	public void setAnimationType(AnimationType animationType) {
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (InMobiSdk.isInitialised()) {
				setBackgroundColor(Color.rgb(0, 120, 215));
				listener.onAdLoadSucceeded(this);
			} else {
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
						InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALISED, "InMobi SDK is not initialised"));
			}
		});
	}
}
