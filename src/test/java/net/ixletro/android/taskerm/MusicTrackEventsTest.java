/*
 * Runs the media-notification path under Robolectric. A MediaController, whose metadata and
 * playback state the test sets through its shadow, is registered with MediaSessionManager. A
 * notification tied to its session token is then handed straight to the listener's
 * onNotificationPosted. The first test starts a profile through DeviceEventsTest and reads the
 * variables of each task it runs. The second drives NotificationMusicHelper over the same listener
 * and checks which transport action the controller last received.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvolia.taskerm.helper.NotificationArgs;
import com.fenvolia.taskerm.helper.NotificationMusicHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A media player's notification fires Music Track Changed and keeps %MTRACK; media commands reach the player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTrackEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The session is kept only for its token; everything the code under test reads comes from this
     * controller's shadow, which the test edits.
     */
    private final MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
    private ServiceController<MonitorService> service;
    private NotificationListenerService listener;

    @Before
    public void setUp() {
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 215900).build());
        // Registering with the shadowed MediaSessionManager lets code that lists active media
        // sessions find this controller and the metadata set above.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);
        listener = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    @After
    public void stopService() {
        // Only the first test starts the profile service; the second never assigns it, so it stays
        // null there.
        if (service != null) {
            service.destroy();
        }
    }

    /** The player's notification, posted while it is in that state. */
    private void post(int state) {
        // Set before each post, so every posted notification carries the state under test:
        // playing, then playing again with the same title, then paused.
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1).build());
        // The MediaStyle holding the player's session token is what ties this notification to the
        // controller; the chat notification in the second test has none.
        Notification notification = new Notification.Builder(app, "media").setContentTitle("Song")
                .setStyle(new Notification.MediaStyle().setMediaSession(player.getSessionToken())).build();
        shadowOf(listener).addActiveNotification("com.example.player", 1, notification);
        // Index 0 is always com.example.player's notification here, since the chat one is only
        // added after the last post.
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
    }

    @Test
    public void trackChangeRunsTheTaskUnlessTheSameTitleStillPlays() throws Exception {
        service = DeviceEventsTest.startWithProfile(app, 2081, "<Task id=\"2\" name=\"Show\"><Action code=\"548\"><Str i=\"0\">%MTRACK</Str></Action></Task>");
        post(PlaybackState.STATE_PLAYING);
        // nextTask gives the variables the fired task ran with, or null when none ran within the
        // wait, as the checks below rely on.
        Bundle variables = DeviceEventsTest.nextTask(app, 3000);
        assertEquals("Song", variables.getString("%mt_title"));
        assertEquals("Band", variables.getString("%mt_artist"));
        // Duration metadata is in milliseconds: 215900 ms gives 215 whole seconds (the 900 ms are
        // dropped), and 215 s is 3 min 35 s, hence 3:35.
        assertEquals("215", variables.getString("%mt_duration"));
        assertEquals("3:35", variables.getString("%mt_duration_formatted"));
        assertEquals("playing", variables.getString("%mt_state"));
        assertEquals("Song", VariableUtil.getVariableValue(app, 60));

        // Posted again while the same title plays: nothing.
        post(PlaybackState.STATE_PLAYING);
        assertNull(DeviceEventsTest.nextTask(app, 1500));

        // Paused: it fires, and with nothing else playing %MTRACK is cleared.
        post(PlaybackState.STATE_PAUSED);
        assertEquals("false", DeviceEventsTest.nextTask(app, 3000).getString("%mt_playing"));
        assertNull(VariableUtil.getVariableValue(app, 60));
    }

    @Test
    public void mediaCommandsReachThePlayer() {
        post(PlaybackState.STATE_PLAYING);
        NotificationMusicHelper helper = new NotificationMusicHelper(listener);
        assertTrue(helper.performNotificationAction(new NotificationArgs("com.example.player", KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, shadowOf(player.getTransportControls()).getLastPerformedAction());
        // Play/pause for an app with no notification goes to the one that plays, and pauses it.
        assertTrue(helper.performNotificationAction(new NotificationArgs("com.example.other", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertEquals(PlaybackState.ACTION_PAUSE, shadowOf(player.getTransportControls()).getLastPerformedAction());
        // An empty package gives false even with a player playing, so the fall-back to the playing
        // app seen above needs a named package.
        assertFalse(helper.performNotificationAction(new NotificationArgs("", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // Record is a key the helper does not forward, so even the player's own package gives
        // false.
        assertFalse(helper.performNotificationAction(new NotificationArgs("com.example.player", KeyEvent.KEYCODE_MEDIA_RECORD)));
        // An app whose first notification has no media session: nothing to command.
        shadowOf(listener).addActiveNotification("com.example.chat", 2, new Notification.Builder(app, "chat").setContentTitle("Hi").build());
        assertFalse(helper.performNotificationAction(new NotificationArgs("com.example.chat", KeyEvent.KEYCODE_MEDIA_PAUSE)));
    }
}
