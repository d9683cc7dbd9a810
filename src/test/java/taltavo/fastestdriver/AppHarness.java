package taltavo.fastestdriver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import taltavo.fastestdriver.activity.Accepted;
import taltavo.fastestdriver.activity.Archived;
import taltavo.fastestdriver.activity.ChangePassword;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.Setting;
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

    /** The screens with the drawer. */
    protected static final List<Class<?>> DRAWER_SCREENS =
            List.of(NewOrders.class, Accepted.class, Archived.class, Setting.class, ChangePassword.class);

    /** The app under test. */
    protected final Application application = RuntimeEnvironment.getApplication();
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

    /** Starts screen directly, as the app's own intents do. */
    protected Activity start(Class<?> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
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

    /** Launches the app, grants what Splash asks for and returns the screen that Splash opens. */
    protected Activity launchPastSplash() {
        Activity splash = launch();
        grantAsked(splash);
        return next(splash);
    }

    /** Signs the seeded driver in through Splash and SignIn, as a user would; returns the home screen. */
    protected Activity signIn() {
        Activity signIn = launchPastSplash();
        waitUntil(() -> !AppState.pushyToken.equals("empty"));
        submitSignIn(signIn, "55512345", "123456");
        Activity home = next(signIn);
        grantAsked(home);
        return home;
    }

    /** Types the mobile and password on SignIn and taps its button. */
    protected static void submitSignIn(Activity signIn, String mobile, String password) {
        type(signIn, R.id.editTextmail, mobile);
        type(signIn, R.id.editTextpass, password);
        signIn.findViewById(R.id.button).performClick();
    }

    /** Signs in and opens the screen of the drawer's row from the home screen. */
    protected Activity openFromDrawer(int row) {
        Activity home = signIn();
        home.findViewById(row).performClick();
        return next(home);
    }

    /** The app's "Driver" preferences, where the session is kept. */
    protected static SharedPreferences driverPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Driver", Context.MODE_PRIVATE);
    }

    /** Types text into the field, as a user would. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text that the view shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list, once its adapter is set and its rows are laid out. */
    protected static <T extends ListView> T loadedList(Activity activity, int id) {
        T list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null);
        idle();
        return list;
    }

    /** Picasso hands its result over on a delayed message: the looper's clock moves on while waiting. */
    protected static void waitForImage(ImageView view) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() != null;
        });
    }

    /** The message of the dialog shown last; "" while none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txt);
        return text == null ? "" : text.getText().toString();
    }

    /** Clicks the button and waits for the dialog it opens; returns its message. */
    protected static String dialogAfterClick(Activity activity, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
        return dialogText();
    }

    /** Clicks the view in the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Answers the gallery pick that the screen has started with a small JPEG; returns the pick. */
    protected static Intent pickPhoto(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/internal/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        return pick;
    }

    /** Drops the service starts and stops seen so far. */
    protected static void forgetServiceCalls() {
        Application application = RuntimeEnvironment.getApplication();
        while (shadowOf(application).getNextStartedService() != null || shadowOf(application).getNextStoppedService() != null) {
            idle();
        }
    }

    /** Posts body to the backend's endpoint, as another client would; returns the reply. */
    protected JSONObject post(String endpoint, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
