/*
 * Delivers push broadcasts with action pushy.me to the app's own package and checks the single
 * notification they produce. A complete push must show its title and message on channel "1", and
 * its tap intent must open Splash. It must also copy jobId and force into AppState. A push with no
 * message must show the placeholders "title" and "text" and leave AppState untouched.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;

import taltavo.fastestdriver.activity.Splash;
import taltavo.fastestdriver.common.AppState;

/** Pushes reach PushReceiver through its manifest registration, as the push service delivers them. */
public class PushReceiverTest extends AppHarness {

    @Test
    public void jobPushPostsNotificationOpeningSplash() {
        // jobId is sent as an int extra and force as a boolean extra.
        Notification shown = push(new Intent("pushy.me").putExtra("title", "New job")
                .putExtra("message", "Order 1001 is waiting").putExtra("jobId", 1001).putExtra("force", true));

        assertEquals("1", shown.getChannelId());
        assertEquals("New job", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 1001 is waiting", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent wrapped by the notification's PendingIntent, whose
        // target component must be Splash.
        assertEquals(Splash.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1001, AppState.jobId);
        assertTrue(AppState.force);
    }

    @Test
    public void pushWithoutMessageShowsPlaceholdersAndLeavesStore() {
        Notification shown = push(new Intent("pushy.me").putExtra("title", "New job").putExtra("jobId", 1001).putExtra("force", true));

        // The title extra was sent, but without a message both fields fall back to their
        // placeholders.
        assertEquals("title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", shown.extras.getString(Notification.EXTRA_TEXT));
        // jobId stays -1 and force stays false, so a push without a message writes nothing to
        // AppState.
        assertEquals(-1, AppState.jobId);
        assertFalse(AppState.force);
    }

    /** Sends the push broadcast to the app's package; returns the one notification it leaves. */
    private Notification push(Intent push) {
        // setPackage limits the broadcast to this app, so it reaches the receiver registered in
        // the manifest.
        application.sendBroadcast(push.setPackage(application.getPackageName()));
        // Runs the queued main-thread work, so the receiver has posted its notification before it
        // is counted.
        idle();
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // Exactly one notification is allowed; a duplicate post or no post fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
