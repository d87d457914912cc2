package plugin.adfullyReward;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdView;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdViewListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener, AdfurikunMovieNativeAdViewListener {
	private static final String EVENT_NAME = "AdfullyRewardPluginEvent";

	private String appId;
	private AdfurikunMovieReward mReward;

	private String nativeVideoAppId;
	private AdfurikunMovieNativeAdView mNative;



	/**
	 * リワード広告の非同期APIを使う場合に指定
	 */
	private AdfurikunMovieRewardListener mListener = new AdfurikunMovieRewardListener() {

		@Override
		public void onPrepareSuccess() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("message", "AdsFetchCompleted");
			dispatchEvent(map);
		}

		@Override
		public void onStartPlaying(MovieRewardData data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("message", "AdsDidShow");
			map.put("adNetworkKey", data.adnetworkKey);
			map.put("adNetwork", data.adnetworkName);
			dispatchEvent(map);
		}

		@Override
		public void onFinishedPlaying(MovieRewardData data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("message", "AdsDidCompleteShow");
			map.put("adNetworkKey", data.adnetworkKey);
			map.put("adNetwork", data.adnetworkName);
			dispatchEvent(map);
		}

		@Override
		public void onFailedPlaying(MovieRewardData data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("message", "AdsPlayFailed");
			map.put("adNetworkKey", data.adnetworkKey);
			map.put("adNetwork", data.adnetworkName);
			dispatchEvent(map);
		}

		@Override
		public void onAdClose(MovieRewardData data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("message", "AdsDidHide");
			map.put("adNetworkKey", data.adnetworkKey);
			map.put("adNetwork", data.adnetworkName);
			dispatchEvent(map);

			//再読み込み処理はUIスレッドに実行させる
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

					// Double check that the activity is valid
					if (activity != null) {
						mReward.onPause();
						mReward.onStop();
						mReward.onStart();
						mReward.onResume();
					}
				}
			});

		}
	};

	private AdfurikunMovieNativeAdViewListener mNativeListener = new AdfurikunMovieNativeAdViewListener() {
		@Override
		public void onNativeMovieAdViewLoadFinish(String adnetworkKey) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("message", "load finished");
			dispatchNEvent(map);
		}

		@Override
		public void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String adnetworkKey) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("message", "load error");
			dispatchNEvent(map);
		}
	};

	// Remember the Lua event listener if you need it.
	private int fListener = CoronaLua.REFNIL;
	private int nListener = CoronaLua.REFNIL;

	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitWrapper(),
			new PlayWrapper(),
			new IsPreparedWrapper(),
			new InitNativeVideoWrapper(),
			new ShowNativeVideoWrapper(),
		};
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
		//UIスレッドから実行させる
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

				// Double check that the activity is valid
				if (activity != null && mReward != null) {
					mReward.onPause();
				}
			}
		});
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		//UIスレッドから実行させる
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				// Double check that the activity is valid
				if (activity != null && mReward != null) {
					mReward.onResume();
				}
			}
		});
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		CoronaLua.deleteRef( runtime.getLuaState(), nListener );
		fListener = CoronaLua.REFNIL;
		nListener = CoronaLua.REFNIL;
	}

	public void dispatchEvent (final Map<String, String> event) {
		//イベントのディスパッチはCoronaRuntimeTaskに任せる
		CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing( CoronaRuntime runtime ) {
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent( L, EVENT_NAME );

				for( Map.Entry<String, String> entry : event.entrySet() ) {
					L.pushString( entry.getValue() );
					L.setField( -2, entry.getKey() );
				}

				try {
					CoronaLua.dispatchEvent( L, fListener, 0 );
				} catch (Exception ex) {

				}
			}
		} );
	}

	public void dispatchNEvent (final Map<String, String> event) {
		//イベントのディスパッチはCoronaRuntimeTaskに任せる
		CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing( CoronaRuntime runtime ) {
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent( L, EVENT_NAME );

				for( Map.Entry<String, String> entry : event.entrySet() ) {
					L.pushString( entry.getValue() );
					L.setField( -2, entry.getKey() );
				}

				try {
					CoronaLua.dispatchEvent( L, nListener, 0 );
				} catch (Exception ex) {

				}
			}
		} );
	}

	public int init(LuaState L) {
		int indexApp = 1;
		int indexListener = 2;

		// アプリごとに発行されるアプリIDを指定
		appId = L.checkString(indexApp);

		if (CoronaLua.isListener(L, indexListener, EVENT_NAME)) {
			CoronaLua.deleteRef(L, fListener);
			fListener = CoronaLua.newRef(L, indexListener);
		}

		// 呼び出すべき関数はUIスレッドから呼び出す必要がある
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				// Double check that the activity is valid
				if (activity != null) {
					/**
					 * 動画の再生を行っていたAcitivityと同じものを渡す
					 * AdfurikunMovieRewardのインスタンスを生成
					 */
					//非同期API
					mReward = new AdfurikunMovieReward(appId,activity);
					mReward.setAdfurikunMovieRewardListener(mListener);

					// 動画を準備
					mReward.onStart();
					mReward.onResume();
				}
			}
		});


		return 0;
	}

	public int play(LuaState L) {
		// 呼び出すべき関数はUIスレッドから呼び出す必要がある
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					// Double check that the activity is valid
					if (activity != null) {
						mReward.play();
					}
				}
			});
		}

		return 0;
	}

	/**
	 * 動画の準備完了しているかどうか(true/false)をLuaに返す
	 * @param L
	 * @return 戻り値の数
	 */
	public int isPrepared(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity != null && mReward != null) {
			L.pushBoolean(mReward.isPrepared());
		} else {
			L.pushBoolean(false);
		}

		return 1;
	}

	@Override
	public void onNativeMovieAdViewLoadFinish(String s) {

	}

	@Override
	public void onNativeMovieAdViewLoadError(AdfurikunMovieError adfurikunMovieError, String s) {

	}

	public int initNativeVideo(final LuaState L) {
		int indexApp = 1;
		int indexListener = 2;
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		nativeVideoAppId = L.checkString(indexApp);

		if (CoronaLua.isListener(L, indexListener, EVENT_NAME)) {
			CoronaLua.deleteRef(L, nListener);
			nListener = CoronaLua.newRef(L, indexListener);
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				// Double check that the activity is valid
				if (activity != null) {
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					//幅
					int widthPx = metrics.widthPixels;
					Log.d("DEBUG",String.valueOf(widthPx));

					float scale = widthPx/640f;
					Log.d("DEBUG",String.valueOf(scale));

					//サイズ(16:9)
					int width = Math.round(320*scale);
					int height = Math.round(180*scale);
					Log.d("DEBUG",String.valueOf(width));

					// A video that is shown is taken off with its layout before it is replaced.
					if (mNative != null && mNative.getParent() != null) {
						activity.getOverlayView().removeView((ViewGroup) mNative.getParent());
					}
					/**
					 * AdfurikunMovieNativeAdViewのインスタンスを生成
					 */
					mNative = new AdfurikunMovieNativeAdView(activity,width, height);
					mNative.init(activity, nativeVideoAppId, AdfurikunMovieNativeAdView.LayoutPattern.LAYOUT_PATTERN_1, mNativeListener);

					// 動画を準備
					mNative.load();

					mNative.onResume();

				}
			}
		});


		return 0;
	}

	public int showNativeVideo(LuaState L) {
		// 呼び出すべき関数はUIスレッドから呼び出す必要がある
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				// Double check that the activity is valid
				if (activity != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT
					);
					LinearLayout llyt = new LinearLayout(activity);
					llyt.setLayoutParams(lp);
					llyt.setOrientation(LinearLayout.VERTICAL);
					mNative.playVideo();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					params.leftMargin = 100;
					params.topMargin = 100;
					// A video shown before is taken off with its layout, so that it can be shown again.
					ViewGroup shown = (ViewGroup) mNative.getParent();
					if (shown != null) {
						activity.getOverlayView().removeView(shown);
						shown.removeView(mNative);
					}
					llyt.addView(mNative,params);

					// The layout goes on the overlay, above the game's view, which stays.
					activity.getOverlayView().addView(llyt);
				}
			}
		});

		return 0;
	}

	// Corresponds to the event name in the Lua library.
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
	}

	// Corresponds to the event name in the Lua library.
	private class PlayWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "play";
		}

		@Override
		public int invoke(LuaState L) {
			return play(L);
		}
	}

	// Corresponds to the event name in the Lua library.
	private class IsPreparedWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isPrepared";
		}

		@Override
		public int invoke(LuaState L) {
			return isPrepared(L);
		}
	}


	// Corresponds to the event name in the Lua library.
	private class InitNativeVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "initNativeVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return initNativeVideo(L);
		}
	}

	// Corresponds to the event name in the Lua library.
	private class ShowNativeVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showNativeVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return showNativeVideo(L);
		}
	}

}
