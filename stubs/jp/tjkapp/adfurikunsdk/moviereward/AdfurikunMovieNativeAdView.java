// Stand-in for the Adfurikun SDK's AdfurikunMovieNativeAdView (an ad service, not to be had here): a
// view of the given size; no network, a load answers later on the main looper, and the video shows as
// a solid placeholder.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdfurikunMovieNativeAdView extends FrameLayout {
	public enum LayoutPattern { LAYOUT_PATTERN_1 }

	private String appId;
	private AdfurikunMovieNativeAdViewListener listener;

	public AdfurikunMovieNativeAdView(Context context, int width, int height) {
		super(context);
		setMinimumWidth(width);
		setMinimumHeight(height);
	}

	public void init(Context context, String appId, LayoutPattern layoutPattern, AdfurikunMovieNativeAdViewListener listener) {
		this.appId = appId;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (appId.isEmpty()) {
				listener.onNativeMovieAdViewLoadError(new AdfurikunMovieError(), null);
			} else {
				listener.onNativeMovieAdViewLoadFinish(new MovieRewardData().adnetworkKey);
			}
		});
	}

	public void onResume() {
	}

	public void playVideo() {
		setBackgroundColor(Color.rgb(0, 160, 80));
	}
}
