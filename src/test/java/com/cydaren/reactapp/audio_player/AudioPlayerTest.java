/*
 * Drives the RNAudioPlayer module through Robolectric's MediaPlayer shadow: a 60-second track is
 * registered under a fixed URL before the app starts, and every player created afterwards fails
 * calls made in the wrong state. The tests call playFromUrl, isPlaying, pause, continuePlay and
 * stop through callbacks, read the module's mediaPlayer field directly to see when the player is
 * released, and check the events sent to JavaScript for track start and end, errors and loss of
 * audio focus.
 */
package com.cydaren.reactapp.audio_player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.cydaren.reactapp.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class AudioPlayerTest extends AppTestBase {
  /**
   * The URL is never fetched; the shadow answers for it from the media info registered in setup.
   */
  private static final String TRACK = "http://127.0.0.1/track.mp3";
  private RNAudioPlayer player;

  @Before
  public void startAndKnowTheTrack() {
    // MediaInfo gives a duration of 60000 ms and a preparation delay of 0 ms, so preparing
    // completes on the next looper idle.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(60000, 0));
    // A call in the wrong state fails as on a device.
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(EMULATE));
    // Setup is done before start, so every player made afterwards sees the media info and the
    // listener.
    start();
    player = module(RNAudioPlayer.class);
  }

  @Test
  public void aTrackPlaysPausesContinuesAndEnds() throws Exception {
    // playFromUrl answers at once with preparing, and isPlaying also reports preparing until the
    // looper runs the preparation.
    assertArrayEquals(new Object[] {null, "preparing"}, await(cb -> player.playFromUrl(TRACK, cb)));
    assertArrayEquals(new Object[] {null, "preparing"}, await(player::isPlaying));
    // Idling completes the zero-delay preparation, which starts playback and sends trackStart.
    idle();
    assertEquals("trackStart start", lastEvent());
    assertArrayEquals(new Object[] {null, true}, await(player::isPlaying));

    // pause answers false, the new playing state; continuePlay answers true and the underlying
    // player is playing again.
    assertArrayEquals(new Object[] {null, false}, await(player::pause));
    assertArrayEquals(new Object[] {null, false}, await(player::isPlaying));
    assertArrayEquals(new Object[] {null, true}, await(player::continuePlay));
    assertTrue(player.mediaPlayer.isPlaying());

    // Advancing the clock 61 seconds runs past the 60-second track, so completion sends trackEnd
    // and the module drops its player.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    assertEquals("trackEnd stop", lastEvent());
    assertNull(player.mediaPlayer);
  }

  @Test
  public void aNewTrackReplacesOneThatIsPreparingOrPaused() throws Exception {
    await(cb -> player.playFromUrl(TRACK, cb));
    // A second playFromUrl while the first is still preparing answers preparing again instead of
    // failing, and so does one made while paused; after idling, the last track plays.
    assertArrayEquals(new Object[] {null, "preparing"}, await(cb -> player.playFromUrl(TRACK, cb)));
    idle();
    await(player::pause);
    assertArrayEquals(new Object[] {null, "preparing"}, await(cb -> player.playFromUrl(TRACK, cb)));
    idle();
    assertArrayEquals(new Object[] {null, true}, await(player::isPlaying));
  }

  @Test
  public void aPlayerErrorIsSentAndReleasesThePlayer() throws Exception {
    await(cb -> player.playFromUrl(TRACK, cb));
    idle();
    // what 1 with extra -1004 is passed to the error listener, and the event carries both numbers
    // in a nested error map.
    shadowOf(player.mediaPlayer).invokeErrorListener(1, -1004);
    assertEquals("audioError {error={what=1, extra=-1004}}", lastEvent());
    // After an error the module releases and clears its player.
    assertNull(player.mediaPlayer);
  }

  @Test
  public void focusChangesPauseAndResumePlayback() throws Exception {
    await(cb -> player.playFromUrl(TRACK, cb));
    idle();
    AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    // The listener comes from the module's last audio focus request on the system audio manager.
    AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

    // A transient loss pauses and a gain resumes; a permanent loss pauses as well and sends
    // lostFocus.
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    assertFalse(player.mediaPlayer.isPlaying());
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    assertTrue(player.mediaPlayer.isPlaying());
    focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    assertEquals("lostFocus pause", lastEvent());
    assertFalse(player.mediaPlayer.isPlaying());

    // stop answers true and clears the player.
    assertArrayEquals(new Object[] {null, true}, await(player::stop));
    assertNull(player.mediaPlayer);
  }
}
