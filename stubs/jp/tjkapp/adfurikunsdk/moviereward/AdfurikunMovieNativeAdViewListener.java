// Stand-in for the Adfurikun SDK's AdfurikunMovieNativeAdViewListener (an ad service, not to be had here).
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieNativeAdViewListener {
	void onNativeMovieAdViewLoadFinish(String adnetworkKey);

	void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String adnetworkKey);
}
