/*
 * Covers Splash's routing and SignIn. A successful sign-in stores mobile and token in the driver
 * preferences, and a relaunch then goes straight to NewOrders. An empty form or a wrong password
 * shows its own dialog. A token the server rejects wipes every stored key but pushycode and
 * returns to SignIn. A stopped server shows connectionError. Granting storage with location
 * already held still leads to the camera permission.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;

/** Splash's session check and SignIn. */
public class SessionTest extends AppHarness {

    @Test
    public void signInStoresSessionAndRelaunchOpensNewOrders() {
        Activity signIn = launchPastSplash();
        assertEquals(SignIn.class, signIn.getClass());
        // Waits until pushycode, read with "empty" as the default, holds a real value before
        // signing in.
        waitUntil(() -> !driverPreferences().getString("pushycode", "empty").equals("empty"));

        submitSignIn(signIn, "55512345", "123456");
        Activity orders = next(signIn);
        assertEquals(NewOrders.class, orders.getClass());
        assertEquals("Test Driver", text(orders, R.id.textView103));
        waitForImage(orders.findViewById(R.id.profile_image2));
        assertEquals("55512345", driverPreferences().getString("mobile", null));
        assertNotEquals("", driverPreferences().getString("token", ""));

        // The stored token lets a second launch skip SignIn.
        assertEquals(NewOrders.class, launchPastSplash().getClass());
    }

    @Test
    public void signInErrors() {
        Activity signIn = launchPastSplash();
        waitUntil(() -> !driverPreferences().getString("pushycode", "empty").equals("empty"));
        signIn.findViewById(R.id.button).performClick();
        assertEquals(signIn.getString(R.string.emptyfield), dialogText());

        submitSignIn(signIn, "55512345", "wrong1");
        waitUntil(() -> dialogText().equals("Invalid mobile number or password"));
    }

    @Test
    public void unknownTokenClearsSessionAndOpensSignIn() {
        // "stale" is a token the server does not know, with mobile, name and pushycode stored
        // beside it.
        driverPreferences().edit().putString("token", "stale").putString("mobile", "55512345").putString("name", "Test Driver")
                .putString("pushycode", "abc").commit();
        assertEquals(SignIn.class, launchPastSplash().getClass());
        // Only pushycode=abc survives: token, mobile and name are all removed.
        assertEquals(Map.of("pushycode", "abc"), driverPreferences().getAll());
    }

    @Test
    public void serverDownShowsConnectionError() {
        // A stored session makes Splash call the server, which is stopped before launch.
        driverPreferences().edit().putString("token", "t").putString("mobile", "55512345").commit();
        server.stop();
        Activity splash = launch();
        // Splash asks for permissions first, so they are granted before its server call can fail.
        grantAsked(splash);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.connectionError), dialogText());
    }

    @Test
    public void storageGrantWithLocationAlreadyGrantedStillAsksForCamera() {
        // Location is granted in advance, so the grant below covers the remaining requests, and
        // camera must end up granted among them.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = launch();
        grantAsked(splash);
        assertEquals(PackageManager.PERMISSION_GRANTED, splash.checkSelfPermission(Manifest.permission.CAMERA));
    }
}
