/*
 * Drives LocationService as NewOrders starts it: signInOnline takes the service intent that
 * signing in queued, and Robolectric builds the service from it. Fixes are fed through the shadow
 * LocationManager. Each fix the service accepts is broadcast with the action "Hello World", stored
 * in AppState.currentLatitude and currentLongitude, and uploaded; each upload is confirmed by a
 * toast and by the server's lastLocation. The rejection test feeds fixes that test the two-minute
 * window, the 200 accuracy margin and the same-provider rule. The fixes field stamps each fix with
 * a later elapsed time.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import taltavo.fastestdriver.common.AppState;

/** The location upload service, as NewOrders starts it for an online driver. */
public class LocationServiceTest extends AppHarness {
    /**
     * Counts the fixes made by fix(), so each one's elapsed time is 5 s after the previous one.
     */
    private int fixes;

    @Test
    public void onlineDriverUploadsEachBetterFix() {
        // The service starts from the exact intent NewOrders queued, so its extras are whatever
        // sign-in put there.
        startService(signInOnline());
        shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(fix(LocationManager.GPS_PROVIDER, 29.375, 47.977, 10, 1000));

        Intent sent = broadcasts().get(0);
        assertEquals(29.375, sent.getDoubleExtra("Latitude", 0), 0);
        assertEquals(47.977, sent.getDoubleExtra("Longitude", 0), 0);
        assertEquals(LocationManager.GPS_PROVIDER, sent.getStringExtra("Provider"));
        assertEquals(29.375f, AppState.currentLatitude, 0);
        assertEquals(47.977f, AppState.currentLongitude, 0);
        waitUntil(() -> "location updated".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new double[]{29.375, 47.977}, server.lastLocation("55512345"), 0);
    }

    /** isBetterLocation's window and accuracy rules decide which fixes go out; the rest send nothing. */
    @Test
    public void rejectedFixesSendNothing() {
        startService(signInOnline());
        ShadowLocationManager locations = shadowOf(application.getSystemService(LocationManager.class));
        String gps = LocationManager.GPS_PROVIDER, net = LocationManager.NETWORK_PROVIDER;
        locations.simulateLocation(fix(gps, 29.0, 47.0, 300, 1_000_000));
        // The first fix is accepted, and waiting for its upload keeps that request from
        // overlapping the fixes that follow.
        waitUntil(() -> server.lastLocation("55512345") != null);
        locations.simulateLocation(fix(gps, 29.1, 47.1, 5, 1_000_000 - 120_001)); // older by over two minutes
        locations.simulateLocation(fix(net, 29.2, 47.2, 301, 1_001_000));         // newer, less accurate, other provider
        locations.simulateLocation(fix(gps, 29.3, 47.3, 501, 1_002_000));         // newer, over 200 less accurate
        locations.simulateLocation(fix(gps, 29.4, 47.4, 300, 999_999));           // older, no more accurate
        // Each rejected fix is compared with the 29.0 fix, the only one accepted, so the count
        // stays 1 and the stored latitude stays 29.0.
        assertEquals(1, broadcasts().size());
        assertEquals(29.0f, AppState.currentLatitude, 0);

        // Against the 29.0 fix at 1_000_000 with accuracy 300, this one is 3 s newer and only 100
        // worse, so it is accepted.
        locations.simulateLocation(fix(gps, 29.5, 47.5, 400, 1_003_000));         // newer, same provider, within 200
        // Compared with the 29.5 fix (1_003_000, accuracy 400), it is 500 ms older but 10 more
        // accurate, so it is accepted.
        locations.simulateLocation(fix(net, 29.6, 47.6, 390, 1_002_500));         // older but more accurate
        // 1_200_000 minus 1_002_500 is 197.5 s, over two minutes, so the fix is accepted despite
        // its accuracy of 900.
        locations.simulateLocation(fix(net, 29.7, 47.7, 900, 1_200_000));         // newer by over two minutes
        assertEquals(4, broadcasts().size());
        // One upload per accepted fix gives four toasts, and the last upload sets the server to
        // 29.7.
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(29.7, server.lastLocation("55512345")[0], 0);
    }

    @Test
    public void aFailedUploadShowsTheConnectionError() {
        startService(signInOnline());
        ShadowLocationManager locations = shadowOf(application.getSystemService(LocationManager.class));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 29.0, 47.0, 10, 1_000_000));
        waitUntil(() -> "location updated".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 29.1, 47.1, 10, 1_001_000));
        // The first toast confirmed the successful upload, so the second is the failure.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Connection error. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Started as the system does it, created and then started: once destroyed, no fix goes out. */
    @Test
    public void aDestroyedServiceSendsNothing() {
        // The destroyed service must have dropped its listener, so a fix simulated afterwards
        // reaches nothing and no broadcast is sent.
        Robolectric.buildService(LocationService.class, signInOnline()).create().startCommand(0, 1).destroy();
        shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(fix(LocationManager.GPS_PROVIDER, 29.375, 47.977, 10, 1000));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void withoutPermissionNoUpdatesAreAsked() {
        Intent start = signInOnline();
        // The denial comes after sign-in has queued the start, so only the service itself runs
        // without permission and must request no updates.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startService(start);
        assertTrue(shadowOf(application.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /** Signs the seed driver in; returns the service start NewOrders asks for. */
    private Intent signInOnline() {
        signIn();
        // getNextStartedService removes the queued start, so each test can take it only once.
        Intent start = shadowOf(application).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    private void startService(Intent start) {
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
    }

    private List<Intent> broadcasts() {
        idle();
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        // Keeps only the service's "Hello World" broadcasts out of everything the application
        // sent.
        sent.removeIf(i -> !"Hello World".equals(i.getAction()));
        return sent;
    }

    /** A fix as the system hands it on: past the 4 s minimum interval since the one before. */
    private Location fix(String provider, double latitude, double longitude, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(accuracy);
        l.setTime(time);
        // The first fix is stamped at 5 s, the second at 10 s, and so on, so every gap is 5 s,
        // more than the 4 s interval.
        l.setElapsedRealtimeNanos(++fixes * 5_000_000_000L);
        return l;
    }
}
