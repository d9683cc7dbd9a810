package taltavo.fastestdriver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import taltavo.fastestdriver.common.AppState;

/**
 * Runs the app in Robolectric against the replacement backend, started in-process on a free port.
 * Screens are followed as the app opens them; network replies are awaited, then the main looper
 * idles so the tasks' results reach the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private static Map<Field, Object> defaults;
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        resetStore();
        server = BackendServer.start(0);
        String host = "http://127.0.0.1:" + server.port() + "/";
        AppState.baseUrl = server.baseUrl();
        AppState.imageBaseUrl = host + "images/";
        AppState.smsBaseUrl = host;
        AppState.verifyBaseUrl = host;
        AppState.routingBaseUrl = host;
        AppState.directionsBaseUrl = host;
        Robolectric.setupContentProvider(PicassoProvider.class, "taltavo.fastestdriver.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * The store's statics and the default locale outlive a test in the same sandbox: each test
     * starts from their first values.
     */
    private static void resetStore() throws IllegalAccessException {
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : AppState.class.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    defaults.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : defaults.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        Locale.setDefault(Locale.US);
        answered.clear();
        AppState.jobs.clear();
        AppState.notifications.clear();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    protected Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("taltavo.fastestdriver");
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    protected Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until from opens another screen of the app, and starts that screen. */
    protected Activity next(Activity from) {
        return start(nextIntent(from));
    }

    /** Waits for the next screen that from opens; permission requests and outside intents are passed over. */
    protected static Intent nextIntent(Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return started[0];
    }

    /** Grants each permission the screen asks for, as a user would, until it asks for no more. */
    protected static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked;
        while ((asked = shadowOf(activity).getLastRequestedPermission()) != null && answered.add(asked)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: replies arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views, in layout order; an empty field shows its hint in brackets. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null) {
                out.add("(" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
