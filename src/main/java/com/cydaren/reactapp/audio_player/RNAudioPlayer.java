/*
 * Plays one remote audio URL at a time through a single MediaPlayer and reports its state to
 * JavaScript as the device events trackStart, trackEnd, lostFocus and audioError. playFromUrl
 * creates or resets the player and prepares it asynchronously; onPrepared then starts playback.
 * Completion, errors and host destruction all go through stopPlayer, which releases the player and
 * nulls the field so the next playFromUrl builds a new one. Audio focus is requested for a new
 * player or on continuePlay and abandoned on pause, stop and permanent focus loss.
 */
package com.cydaren.reactapp.audio_player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class RNAudioPlayer extends ReactContextBaseJavaModule implements LifecycleEventListener,
		AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Registering as a lifecycle listener lets onHostDestroy release the player when the host goes
	 * away.
	 */
	public RNAudioPlayer(ReactApplicationContext reactContext) {
		super(reactContext);

		mReactContext = reactContext;
		mReactContext.addLifecycleEventListener(this);

		mAudioManager = (AudioManager) mReactContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	static final String LOG_TAG = "AudioPlayer";

	/**
	 * Scale used by the ducking formula in onAudioFocusChange.
	 */
	private static final int MAX_VOLUME = 100;

	public static final String EVENT_PROP_AUDIO_ERROR = "audioError";
	public static final String EVENT_PROP_LOST_FOCUS = "lostFocus";
	public static final String EVENT_PROP_TRACK_START = "trackStart";
	public static final String EVENT_PROP_TRACK_END = "trackEnd";

	public static final String EVENT_PROP_ERROR = "error";
	public static final String EVENT_PROP_WHAT = "what";
	public static final String EVENT_PROP_EXTRA = "extra";

	MediaPlayer mediaPlayer = null;
	AudioManager mAudioManager = null;
	ReactContext mReactContext = null;

	/**
	 * False from the moment prepareAsync is issued until onPrepared fires; isPlaying uses it to
	 * answer "preparing".
	 */
	Boolean isPrepared = false;

	@Override
	public String getName() {
		return "RNAudioPlayer";
	}

	@Override
	public void onHostPause() {
	}

	@Override
	public void onHostResume() {	}

	@Override
	public void onHostDestroy() {
		stopPlayer();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		String focus = "";
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				focus = "AUDIOFOCUS_GAIN";
				if (this.mediaPlayer != null) {
					// Resumes after a transient loss, because that case paused the player without
					// abandoning focus.
					if(! this.mediaPlayer.isPlaying()) {
						startPlayer();
					}
					this.mediaPlayer.setVolume(1.0f, 1.0f);
				}
				break;
			// Permanent loss pauses and gives up focus, so no gain will follow; playback resumes
			// only through continuePlay, which asks for focus again.
			case AudioManager.AUDIOFOCUS_LOSS:
				focus = "AUDIOFOCUS_LOSS";
				if (this.mediaPlayer != null) {
					mReactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_PROP_LOST_FOCUS, "pause");
					this.mediaPlayer.pause();
					this.abandonFocus();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				focus = "AUDIOFOCUS_LOSS_TRANSIENT";
				if (this.mediaPlayer != null) {
					this.mediaPlayer.pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				focus = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
				if (this.mediaPlayer != null) {
					float position = 50;
					// With position 50 this is 1 - ln(50)/ln(100) = 1 - 3.912/4.605, about 0.15 of
					// full volume.
					final float newVolume = (float) (1 - (Math.log(MAX_VOLUME - position) / Math.log(MAX_VOLUME)));
					if (this.mediaPlayer.isPlaying()) {
						this.mediaPlayer.setVolume(newVolume, newVolume);
					}
				}
				break;
		}
		Log.d(LOG_TAG, "onAudioFocusChange: " + focus);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Callbacks from any other player instance are ignored.
		if (mp == mediaPlayer) {
			stopPlayer();

			mReactContext.getJSModule(RCTDeviceEventEmitter.class)
					.emit(EVENT_PROP_TRACK_END, "stop");
		}
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		if (mp == mediaPlayer) {
			WritableMap error = Arguments.createMap();
			error.putInt(EVENT_PROP_WHAT, what);
			error.putInt(EVENT_PROP_EXTRA, extra);
			WritableMap event = Arguments.createMap();
			event.putMap(EVENT_PROP_ERROR, error);

			mReactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_PROP_AUDIO_ERROR, event);

			stopPlayer();
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			startPlayer();
			isPrepared = true;
		}
	}

	@ReactMethod
	public void playFromUrl(final String url, Callback callback) {
		try {
			// Focus is requested only when a new player is created. An existing player, playing,
			// paused or still preparing, is reset first (stopped if playing), because
			// setDataSource needs the idle state.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				requestFocus();
			} else {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
			}

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.prepareAsync();
			// The callback only confirms that preparation began; playback itself starts later in
			// onPrepared.
			callback.invoke(null, "preparing");
			isPrepared = false;
		} catch (Exception e) {
			e.printStackTrace();
			callback.invoke(makeErrorPayload(e));
			isPrepared = false;
		}
	}

	@ReactMethod
	public void stop(Callback callback) {
		try {
			stopPlayer();
			callback.invoke(null, true);
		} catch (Exception e) {
			e.printStackTrace();
			callback.invoke(makeErrorPayload(e));
		}
	}

	@ReactMethod
	public void pause(Callback callback) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				// Focus is abandoned on a user pause so other apps can play meanwhile.
				abandonFocus();
			}
			callback.invoke(null, false);
		} catch (Exception e) {
			e.printStackTrace();
			callback.invoke(makeErrorPayload(e));
		}
	}

	@ReactMethod
	public void continuePlay(Callback callback) {
		try {
			if (mediaPlayer != null) {
				// Focus is requested again here because pause and permanent loss gave it up.
				requestFocus();
				startPlayer();
			}
			callback.invoke(null, true);
		} catch (Exception e) {
			e.printStackTrace();
			callback.invoke(makeErrorPayload(e));
		}
	}

	@ReactMethod
	public void isPlaying(Callback callback) {
		String preparing = null;
		boolean playing = false;
		try {
			if (mediaPlayer != null) {
				// While preparing, the callback gets the string "preparing" instead of a boolean,
				// so JavaScript must handle both types.
				preparing = !isPrepared ? "preparing" : null;
				playing = preparing==null ? mediaPlayer.isPlaying() : false;
			}
		} catch (IllegalStateException e) {
			// An invalid player state is reported as not playing
		}

		if (preparing != null) {
			callback.invoke(null, preparing);
		} else {
			callback.invoke(null, playing);
		}
	}

	private WritableMap makeErrorPayload(Exception e) {
		WritableMap error = Arguments.createMap();
		error.putString("message", e.getMessage());
		return error;
	}

	private void startPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			// trackStart is emitted on every start, including resumes after a pause or a focus
			// gain.
			mReactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_PROP_TRACK_START, "start");
		}
	}

	/**
	 * Stop, reset and release run in that order, then the field is nulled so every method's null
	 * check treats the player as gone.
	 */
	private void stopPlayer() {
		if (mediaPlayer != null) {
			abandonFocus();
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			isPrepared = false;
		}
	}

	private boolean requestFocus() {
		// Focus is requested for music playback with a permanent gain; the boolean result is not
		// used by any caller.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}
}
