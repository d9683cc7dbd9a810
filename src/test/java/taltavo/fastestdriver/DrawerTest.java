/*
 * Runs each screen in DRAWER_SCREENS through the drawer they share. The menu button toggles the
 * drawer. Each row either starts its target screen and finishes the current one or, for the
 * screen's own row, closes the drawer and stays. The online row is switched off and on and checked
 * against the switch, the status dot, the driver preferences, the location service and the
 * server's record, then refused with a stale token. The language row swaps Arabic and English on
 * every screen. Robolectric draws nothing, so clickAndSettle advances the drawer's slide by hand.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import taltavo.fastestdriver.activity.AboutUS;
import taltavo.fastestdriver.activity.Accepted;
import taltavo.fastestdriver.activity.Archived;
import taltavo.fastestdriver.activity.ChangePassword;
import taltavo.fastestdriver.activity.ContactUS;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.Notification;
import taltavo.fastestdriver.activity.Setting;
import taltavo.fastestdriver.common.AppState;

/** The drawer of the five drawer screens: its rows and menu button, the online row and the language row. */
public class DrawerTest extends AppHarness {
    /**
     * ROWS and TARGETS are parallel arrays: the row at index i must start the screen at index i,
     * so the two must change together.
     */
    private static final int[] ROWS = {R.id.neworders, R.id.accepted, R.id.archived, R.id.notif, R.id.setting, R.id.changepass, R.id.about, R.id.contact};
    private static final Class<?>[] TARGETS = {NewOrders.class, Accepted.class, Archived.class, Notification.class, Setting.class, ChangePassword.class, AboutUS.class, ContactUS.class};
    /**
     * Matches any string holding at least one character from the Arabic Unicode block, which tells
     * which language a title or area name is in.
     */
    private static final String ARABIC = ".*[\\u0600-\\u06FF].*";

    /**
     * The unchecked cast is needed because DRAWER_SCREENS holds Class<?> while buildActivity wants
     * a class of an Activity type.
     */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> open(Class<?> screen) {
        // The explicit intent names the component as a real launch would, and setup runs create,
        // start and resume before permissions are granted.
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) screen, new Intent(application, screen)).setup();
        grantAsked(c.get());
        return c;
    }

    /** Robolectric draws nothing, so the drawer's slide is stepped frame by frame as drawing would. */
    private static boolean clickAndSettle(Activity a, int id) {
        a.findViewById(id).performClick();
        DrawerLayout drawer = a.findViewById(R.id.dl);
        // 40 steps of 20 ms give 800 ms of main-looper time, and each step calls computeScroll so
        // the drawer's scroller moves; isDrawerOpen is read only after that.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void eachRowOpensItsScreenAndTheMenuOpensAndClosesTheDrawer() {
        signIn();
        for (Class<?> screen : DRAWER_SCREENS) {
            Activity a = open(screen).get();
            String name = screen.getSimpleName();
            // Three menu taps (open, close, open) leave the drawer open for the row clicks that
            // follow.
            assertTrue(name, clickAndSettle(a, R.id.imagemenu));
            assertFalse(name, clickAndSettle(a, R.id.imagemenu));
            assertTrue(name, clickAndSettle(a, R.id.imagemenu));
            for (int i = 0; i < ROWS.length; i++) {
                // The screen's own row must only close the drawer, starting nothing and leaving
                // the activity running.
                if (TARGETS[i] == screen) {
                    assertFalse(name, clickAndSettle(a, ROWS[i]));
                    assertFalse(name, a.isFinishing());
                }
            }
            for (int i = 0; i < ROWS.length; i++) {
                if (TARGETS[i] != screen) {
                    // The remaining rows are clicked on the same activity, already finishing, and
                    // each must still start its own target, read through nextIntent.
                    a.findViewById(ROWS[i]).performClick();
                    assertEquals(name + " row " + i, TARGETS[i].getName(), nextIntent(a).getComponent().getClassName());
                    assertTrue(name, a.isFinishing());
                }
            }
        }
    }

    @Test
    public void onlineRowTellsTheServerAndARefusalPutsTheSwitchBack() {
        signIn();
        SharedPreferences driver = driverPreferences();
        for (Class<?> screen : DRAWER_SCREENS) {
            Activity a = open(screen).get();
            SwitchCompat online = a.findViewById(R.id.switch1);
            ImageView dot = a.findViewById(R.id.imagestatus);
            // The first click is expected to turn the driver off, so each screen opens with the
            // driver online; the second click turns the driver back on for the next screen.
            for (boolean on : new boolean[]{false, true}) {
                // Clears the recorded service starts and stops, so the wait below sees only this
                // click's call.
                forgetServiceCalls();
                a.findViewById(R.id.online).performClick();
                assertEquals(screen.getSimpleName(), on, online.isChecked());
                assertEquals(on ? R.drawable.green : R.drawable.red, shadowOf(dot.getDrawable()).getCreatedFromResId());
                // The default is the opposite of the expected value, so a missing "online" key
                // fails instead of passing by chance.
                assertEquals(on, driver.getBoolean("online", !on));
                // The service call can come after the click returns, so it is waited for; peek
                // leaves the start queued for getNextStartedService on the next check.
                waitUntil(() -> (on ? shadowOf(application).peekNextStartedService() : shadowOf(application).getNextStoppedService()) != null);
                if (on) {
                    assertEquals(LocationService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
                }
                assertEquals(on, server.isOnline("55512345"));
            }
            String token = AppState.apiToken;
            // The server refuses a token it does not know, so the change off must be undone: the
            // switch, the dot, the preference, AppState.online and the server all stay online.
            AppState.apiToken = "a token the server no longer knows";
            a.findViewById(R.id.online).performClick();
            waitUntil(() -> online.isChecked());
            assertEquals("Unauthenticated, please sign in again", dialogText());
            assertEquals(R.drawable.green, shadowOf(dot.getDrawable()).getCreatedFromResId());
            assertTrue(driver.getBoolean("online", false) && AppState.online && server.isOnline("55512345"));
            // The real token goes back so the next screen's requests are accepted.
            AppState.apiToken = token;
        }
    }

    /** A change that cannot reach the server is put back, and the undo is not sent again. */
    @Test
    public void onlineRowWithoutAConnectionIsPutBackOnce() throws InterruptedException {
        Activity orders = signIn();
        SwitchCompat online = orders.findViewById(R.id.switch1);
        // With the server stopped, the click turns the switch off at once and the failed request
        // then turns it back on.
        server.stop();
        orders.findViewById(R.id.online).performClick();
        assertFalse(online.isChecked());
        waitUntil(online::isChecked);
        // The pause gives a second request time to go out and fail; if the undo were sent as a new
        // change, that failure would flip the switch off again.
        Thread.sleep(300);
        idle();
        assertTrue(online.isChecked() && AppState.online);
    }

    @Test
    public void languageRowSwapsEnglishAndArabicFromEachScreen() {
        signIn();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        for (Class<?> screen : DRAWER_SCREENS) {
            ActivityController<Activity> c = open(screen);
            // Arabic first, then English, so each screen ends in English before the next screen is
            // opened.
            for (String lang : new String[]{"ar", "en"}) {
                c.get().findViewById(R.id.language).performClick();
                idle();
                Activity a = c.get();
                String title = text(a, R.id.toolbar_title);
                assertEquals(screen.getSimpleName() + " " + title, lang.equals("ar"), title.matches(ARABIC));
                assertEquals(lang, prefs.getString("LANG", null));
                assertEquals(lang, AppState.language);
                assertEquals(lang.equals("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                        a.getWindow().getDecorView().getLayoutDirection());
                // Setting and ChangePassword show no job list, so only the other screens are
                // expected to fetch AppState.jobs again.
                if (screen != Setting.class && screen != ChangePassword.class) {
                    // the list is fetched again, its area names in the new language
                    waitUntil(() -> !AppState.jobs.isEmpty() && AppState.jobs.get(0).destinationArea.matches(ARABIC) == lang.equals("ar"));
                }
            }
        }
        // After the loop, LANG is written straight to preferences without the row, so a freshly
        // opened screen must read the stored language and load its notifications in Arabic.
        prefs.edit().putString("LANG", "ar").apply();
        Activity a = open(ChangePassword.class).get();
        a.findViewById(R.id.notif).performClick();
        Activity notifications = next(a);
        ListView list = loadedList(notifications, R.id.notiflist);
        assertTrue(texts(list).toString(), texts(list).contains("أهلاً"));
    }
}
