package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import taltavo.fastestdriver.activity.Accepted;
import taltavo.fastestdriver.activity.Archived;
import taltavo.fastestdriver.activity.ChangePassword;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.Setting;
import taltavo.fastestdriver.activity.SignIn;

/** Logout from each drawer screen that offers it: cancelling stays, confirming ends the session. */
public class LogoutTest extends AppHarness {

    @Test
    public void logoutFromEachDrawerScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch();
        grantAsked(splash);
        Activity signIn = next(splash);
        for (Class<?> screen : List.of(NewOrders.class, Accepted.class, Archived.class, Setting.class, ChangePassword.class)) {
            SessionTest.signIn(signIn, "55512345", "123456");
            Activity shown = next(signIn);
            if (screen != NewOrders.class) {
                shown = start(new Intent(app, screen));
            }
            String pushToken = SessionTest.driver().getString("pushycode", null);

            shown.findViewById(R.id.logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button1alert).performClick();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(shown.isFinishing());
            assertTrue(server.isOnline("55512345"));

            while (shadowOf(app).getNextStoppedService() != null) {
            }
            shown.findViewById(R.id.logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button2alert).performClick();
            signIn = next(shown);
            assertEquals(screen.getSimpleName(), SignIn.class, signIn.getClass());
            assertFalse(server.isOnline("55512345"));
            assertEquals(Map.of("pushycode", pushToken), SessionTest.driver().getAll());
            assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString("LANG", null));
            assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }
}
