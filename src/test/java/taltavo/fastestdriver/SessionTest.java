package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;

/** Splash's session check and SignIn. */
public class SessionTest extends AppHarness {

    @Test
    public void signInStoresSessionAndRelaunchOpensNewOrders() {
        Activity splash = launch();
        grantAsked(splash);
        Activity signIn = next(splash);
        assertEquals(SignIn.class, signIn.getClass());
        waitUntil(() -> !driver().getString("pushycode", "empty").equals("empty"));

        signIn(signIn, "55512345", "123456");
        Activity orders = next(signIn);
        assertEquals(NewOrders.class, orders.getClass());
        assertEquals("Test Driver", ((TextView) orders.findViewById(R.id.textView103)).getText().toString());
        // Picasso batches its replies on a delayed message: the clock moves on while waiting.
        waitUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return ((ImageView) orders.findViewById(R.id.profile_image2)).getDrawable() != null;
        });
        assertEquals("55512345", driver().getString("mobile", null));
        assertNotEquals("", driver().getString("token", ""));

        Activity again = launch();
        grantAsked(again);
        assertEquals(NewOrders.class, next(again).getClass());
    }

    @Test
    public void signInErrors() {
        Activity splash = launch();
        grantAsked(splash);
        Activity signIn = next(splash);
        waitUntil(() -> !driver().getString("pushycode", "empty").equals("empty"));
        signIn.findViewById(R.id.button).performClick();
        assertEquals(signIn.getString(R.string.emptyfield), dialogText());

        signIn(signIn, "55512345", "wrong1");
        waitUntil(() -> dialogText().equals("Invalid mobile number or password"));
    }

    @Test
    public void unknownTokenClearsSessionAndOpensSignIn() {
        driver().edit().putString("token", "stale").putString("mobile", "55512345").putString("name", "Test Driver")
                .putString("pushycode", "abc").commit();
        Activity splash = launch();
        grantAsked(splash);
        assertEquals(SignIn.class, next(splash).getClass());
        assertEquals(Map.of("pushycode", "abc"), driver().getAll());
    }

    @Test
    public void serverDownShowsConnectionError() {
        driver().edit().putString("token", "t").putString("mobile", "55512345").commit();
        server.stop();
        Activity splash = launch();
        grantAsked(splash);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(splash.getString(R.string.connectionError), dialogText());
    }

    /** Types the mobile and password on SignIn and taps its button. */
    static void signIn(Activity signIn, String mobile, String password) {
        ((TextView) signIn.findViewById(R.id.editTextmail)).setText(mobile);
        ((TextView) signIn.findViewById(R.id.editTextpass)).setText(password);
        signIn.findViewById(R.id.button).performClick();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txt);
        return text == null ? "" : text.getText().toString();
    }

    static SharedPreferences driver() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Driver", Context.MODE_PRIVATE);
    }
}
