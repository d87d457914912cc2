// Stand-in for the Adfurikun SDK's AdfurikunMovieReward (an ad service, not to be had here): no
// network; it prepares one movie at a time and answers later on the main looper, never while paused.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieReward {
	private final String appId;
	private AdfurikunMovieRewardListener listener;
	private boolean prepared;
	private boolean paused;

	public AdfurikunMovieReward(String appId, Activity activity) {
		this.appId = appId;
	}

	public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
		this.listener = listener;
	}

	public void onStart() {
		prepare();
	}

	public void onResume() {
		paused = false;
		prepare();
	}

	public void onPause() {
		paused = true;
	}

	/** Drops the prepared movie. */
	public void onStop() {
		prepared = false;
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** Plays the prepared movie, using it up, or fails when none is ready. */
	public void play() {
		final MovieRewardData data = new MovieRewardData();
		if (!prepared) {
			post(() -> listener.onFailedPlaying(data));
			return;
		}
		prepared = false;
		post(() -> {
			listener.onStartPlaying(data);
			listener.onFinishedPlaying(data);
			listener.onAdClose(data);
		});
	}

	private void prepare() {
		if (appId.isEmpty()) {
			return;
		}
		post(() -> {
			if (!prepared) {
				prepared = true;
				listener.onPrepareSuccess();
			}
		});
	}

	/** Runs the callback later on the main looper, unless paused by then. */
	private void post(final Runnable callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!paused) {
				callback.run();
			}
		});
	}
}
