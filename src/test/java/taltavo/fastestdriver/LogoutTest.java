/*
 * Logs out from each screen in DRAWER_SCREENS. The alert's button1alert cancels, leaving the
 * screen open and the driver online on the server. Its button2alert confirms, which must open
 * SignIn, set the driver offline, reduce the driver preferences to the push token, reset the
 * language to English and stop LocationService. Each pass signs in from the SignIn screen the
 * previous logout reached. The two other tests make the logout fail, once through an unreachable
 * URL and once through a stopped server, and expect the session to be kept.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;
import taltavo.fastestdriver.common.AppState;

/** Logout from each drawer screen that offers it: cancelling stays, confirming ends the session. */
public class LogoutTest extends AppHarness {

    @Test
    public void logoutFromEachDrawerScreen() {
        Activity signIn = launchPastSplash();
        for (Class<?> screen : DRAWER_SCREENS) {
            // On later passes signIn is the SignIn screen reached by the previous logout, so each
            // pass signs in from a fresh screen.
            submitSignIn(signIn, "55512345", "123456");
            Activity shown = next(signIn);
            if (screen != NewOrders.class) {
                shown = start(screen);
            }
            // The push token is read before logout because it is the one preference that must
            // survive it.
            String pushToken = driverPreferences().getString("pushycode", null);

            shown.findViewById(R.id.logout).performClick();
            clickInDialog(R.id.button1alert);
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(shown.isFinishing());
            assertTrue(server.isOnline("55512345"));

            // Clears the earlier service records, so getNextStoppedService below returns this
            // logout's stop.
            forgetServiceCalls();
            shown.findViewById(R.id.logout).performClick();
            clickInDialog(R.id.button2alert);
            signIn = next(shown);
            assertEquals(screen.getSimpleName(), SignIn.class, signIn.getClass());
            assertFalse(server.isOnline("55512345"));
            // Map equality means pushycode is the only preference left, holding the same token as
            // before.
            assertEquals(Map.of("pushycode", pushToken), driverPreferences().getAll());
            assertEquals("en", PreferenceManager.getDefaultSharedPreferences(application).getString("LANG", null));
            assertEquals(LocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        }
    }

    @Test
    public void failedLogoutAfterAnAvailabilityChangeKeepsTheSession() {
        Activity archived = openFromDrawer(R.id.archived);
        // Going offline first gives the availability request to complete before the backend URL is
        // broken.
        archived.findViewById(R.id.online).performClick();
        waitUntil(() -> !server.isOnline("55512345"));
        AppState.baseUrl = "http://127.0.0.1:1/api/"; // the backend can't be reached
        archived.findViewById(R.id.logout).performClick();
        clickInDialog(R.id.button2alert);
        // Tasks run one after another: once this change fails, the logout's reply has been handled.
        archived.findViewById(R.id.online).performClick();
        waitUntil(() -> dialogText().equals(archived.getString(R.string.connectionError)));
        // The archive stays open and the stored token still matches AppState.apiToken, so the
        // failed logout left the session as it was.
        assertFalse(archived.isFinishing());
        assertEquals(AppState.apiToken, driverPreferences().getString("token", null));
    }

    @Test
    public void aLogoutThatCannotReachTheServerKeepsTheSession() {
        Activity orders = signIn();
        // The list is loaded before the server stops, so only the logout request fails.
        loadedList(orders, R.id.neworderlist);
        server.stop();
        orders.findViewById(R.id.logout).performClick();
        clickInDialog(R.id.button2alert);
        waitUntil(() -> dialogText().equals("Connection error. Please try again."));
        assertFalse(orders.isFinishing());
        assertTrue(driverPreferences().contains("token"));
    }
}
