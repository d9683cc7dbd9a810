/*
 * Runs the order jobs against the backend. The tests cover the new orders list with each order's
 * route line, payment and status colour, and opening and accepting an order. They cover refusals
 * from the server or a dead connection, and the accepted list through Onway_Start, Complete and
 * the signature screen to the archive. They also cover the Direction and maps screens. Other
 * drivers act by calling post() on the server directly, so the app sees changes it did not make on
 * its next reload. heldRoutes points routing at a local socket that answers only once released, so
 * a list can shrink while its routes are still pending.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import taltavo.fastestdriver.activity.AcceptJob;
import taltavo.fastestdriver.activity.Complete;
import taltavo.fastestdriver.activity.Direction;
import taltavo.fastestdriver.activity.MapsActivity;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.Onway_Start;
import taltavo.fastestdriver.activity.SignIn;
import taltavo.fastestdriver.common.AppState;

/** The order jobs, from the new orders list to a completed delivery, against the replacement backend. */
public class OrderJobsTest extends AppHarness {
    /**
     * Opaque ARGB colours that the status text is checked against.
     */
    private static final int GREEN = 0xFF4CAF50, RED = 0xFFF44336;
    private static final String CONNECTION_ERROR = "Connection error. Please try again.";
    /**
     * Atomic because the socket thread in heldRoutes increments it while awaitRoutes reads it from
     * the test thread.
     */
    private final AtomicInteger routesAnswered = new AtomicInteger();

    @Test
    public void newOrdersListEachOrderWithItsRouteAndRetryReloads() throws Exception {
        Activity orders = signIn();
        ListView list = orders.findViewById(R.id.neworderlist);
        // The list and each route load separately, so waiting for the first job's routeText means
        // the route line is filled before the row is built.
        waitUntil(() -> list.getAdapter() != null && !AppState.jobs.get(0).routeText.isEmpty());
        // A null convert view makes the adapter build a fresh row from its current data, whatever
        // is on screen.
        View first = list.getAdapter().getView(0, null, list);
        // Row texts in order: update time joined to the order id, restaurant, customer, a dash,
        // the route as "distance km , time min", amount, payment method and a Yes/No field.
        assertEquals(List.of(AppState.jobs.get(0).updatedAt + "-1001", "Burger Corner", "Ahmad Ali", "-",
                "1.507 km , 2 min", "4.750 KWD", "Cash", "No"), texts(first));
        assertEquals(RED, ((TextView) first.findViewById(R.id.textView15)).getCurrentTextColor());
        View second = list.getAdapter().getView(1, null, list);
        assertTrue(texts(second).containsAll(List.of("12.000 KWD", "MyFatoorah", "Yes")));
        assertEquals(GREEN, ((TextView) second.findViewById(R.id.textView15)).getCurrentTextColor());

        // Another driver takes 1001 on the server, and button15 reloads, so the list drops to two
        // orders with 1002 first.
        accept(otherDriver(), 1001);
        orders.findViewById(R.id.button15).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).get(0).endsWith("-1002"));
    }

    @Test
    public void noOrdersShowsTheNoOrdersText() throws Exception {
        String other = otherDriver();
        // Another driver takes all three seeded new orders, so this driver's list comes back
        // empty.
        for (int id = 1001; id <= 1003; id++) {
            accept(other, id);
        }
        Activity orders = signIn();
        TextView empty = orders.findViewById(R.id.textView24);
        waitUntil(() -> empty.getText().toString().equals("No orders"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void sessionEndedElsewhereOpensSignIn() throws Exception {
        Activity orders = signIn();
        // Signing in again with the same mobile outside the app is expected to void the app's
        // token, so NewOrders must send the driver to SignIn and clear the stored token.
        post("login", "{\"mobile\":\"55512345\",\"password\":\"123456\"}");
        Activity again = start(NewOrders.class);
        assertEquals(SignIn.class.getName(), nextIntent(again).getComponent().getClassName());
        assertFalse(driverPreferences().contains("token"));
    }

    @Test
    public void tappingAnOrderOpensItAndAcceptingStartsIt() throws Exception {
        // Position 1 is order 1002, whose screen is opened once its order number shows.
        Activity accept = open(signIn(), 1);
        assertTrue(text(accept, R.id.textView13).endsWith("-1002"));
        assertEquals("Accepted by restaurant", text(accept, R.id.textView15));
        assertEquals(GREEN, ((TextView) accept.findViewById(R.id.textView15)).getCurrentTextColor());
        assertTrue(texts(accept.findViewById(android.R.id.content)).containsAll(List.of("Pizza Palace", "Tunis St, Hawally",
                "Sara Hassan", "Hawally", "Beirut St", "Apartment", "Flat 12", "12.000 KWD", "MyFatoorah", "Yes")));

        // Tapping the phone number copies it with a toast, button8 dials it, and photoly toasts
        // when the order has no image.
        accept.findViewById(R.id.textView18dphone).performClick();
        ClipboardManager clipboard = (ClipboardManager) accept.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("55561002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());
        accept.findViewById(R.id.button8).performClick();
        Intent dial = shadowOf(accept).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:55561002", dial.getData().toString());
        accept.findViewById(R.id.photoly).performClick();
        assertEquals("No image available", ShadowToast.getTextOfLatestToast());

        // Accepting moves to Onway_Start and marks the job accepted on the server, so a fresh
        // NewOrders load returns two jobs without 1002.
        accept.findViewById(R.id.button4).performClick();
        assertEquals(Onway_Start.class.getName(), nextIntent(accept).getComponent().getClassName());
        assertEquals("accepted", server.jobStatus(1002));
        start(NewOrders.class);
        waitUntil(() -> AppState.jobs.size() == 2);
        assertFalse(AppState.jobs.stream().anyMatch(j -> j.id.equals("1002")));
    }

    @Test
    public void anOrderAnotherDriverTookIsRefusedWithTheServersMessage() throws Exception {
        Activity accept = open(signIn(), 0);
        // The order is opened first and taken only afterwards, so the screen still shows it and
        // the refusal comes from the server on accept.
        accept(otherDriver(), 1001);
        assertEquals("This order has already been accepted by another driver", dialogAfterClick(accept, R.id.button4));
        assertFalse(accept.isFinishing());
    }

    @Test
    public void acceptingWithoutAConnectionShowsTheErrorAndStays() {
        Activity accept = open(signIn(), 0);
        server.stop();
        assertEquals(CONNECTION_ERROR, dialogAfterClick(accept, R.id.button4));
        assertFalse(accept.isFinishing());
    }

    @Test
    public void anOrderThatCannotLoadClosesItsLoadingDialog() {
        Activity orders = signIn();
        // The list is loaded before the server stops, so only the tapped order's own load fails.
        ListView list = loadedList(orders, R.id.neworderlist);
        server.stop();
        list.performItemClick(null, 0, 0);
        next(orders);
        waitUntil(() -> dialogText().equals(CONNECTION_ERROR));
        // After the failure no progress dialog may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void aRouteThatArrivesAfterTheNewOrdersShrankIsDropped() throws Exception {
        // Route requests from here on are held until the latch opens.
        CountDownLatch routes = heldRoutes();
        Activity orders = signIn();
        ListView list = loadedList(orders, R.id.neworderlist);
        String other = otherDriver();
        accept(other, 1001);
        accept(other, 1003);
        // With 1001 and 1003 taken, the reload leaves one order while the routes from the first
        // load are still held.
        orders.findViewById(R.id.button15).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        routes.countDown();
        // All three held routes are answered, and the remaining row shows the held 2500 m as 2.5
        // km and 150 s as 3 min.
        awaitRoutes(3);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("2.5 km , 3 min"));
    }

    @Test
    public void aRouteThatArrivesAfterTheAcceptedOrdersShrankIsDropped() throws Exception {
        CountDownLatch routes = heldRoutes();
        Activity accepted = acceptedList();
        ListView list = accepted.findViewById(R.id.neworderlist);
        // Completing 1005 on the server with payment method 1 leaves one accepted order, and
        // imagemap reloads the list while routes are held.
        assertEquals(1, post("completeJob", "{\"api_token\":\"" + AppState.apiToken + "\",\"jobId\":1005,\"payment_method\":1}").getInt("status"));
        accepted.findViewById(R.id.imagemap).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        routes.countDown();
        awaitRoutes(3);
        // The late replies for the dropped order must not overwrite the survivor's route.
        assertEquals("2.5 km , 3 min", AppState.jobs.get(0).routeText);
    }

    @Test
    public void acceptedOrdersOpenTheirStepAndReload() throws Exception {
        Activity accepted = acceptedList();
        ListView list = accepted.findViewById(R.id.neworderlist);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of("Sushi Bar", "accepted")));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(List.of("Coffee Spot", "onway")));

        // Accepting 1001 and then 1002 as this driver adds each to the accepted list, reloaded by
        // imagemap and by button17.
        accept(AppState.apiToken, 1001);
        accepted.findViewById(R.id.imagemap).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        accept(AppState.apiToken, 1002);
        accepted.findViewById(R.id.button17).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);

        // The onway order 1005 is found by id, because the list order comes from the server.
        int onway = AppState.jobs.indexOf(AppState.jobs.stream().filter(j -> j.id.equals("1005")).findFirst().get());
        // An order already on its way opens Complete instead of Onway_Start.
        list.performItemClick(null, onway, onway);
        Activity complete = next(accepted);
        assertEquals(Complete.class, complete.getClass());
        assertTrue(text(complete, R.id.textView13).endsWith("-1005"));
    }

    @Test
    public void anAcceptedOrderIsStartedDeliveredAndCompleted() throws Exception {
        Activity accepted = acceptedList();
        ((ListView) accepted.findViewById(R.id.neworderlist)).performItemClick(null, 0, 0);
        Activity onway = next(accepted);
        assertTrue(text(onway, R.id.textView13).endsWith("-1004"));
        // The reload shows the area by its name, not the area object's text.
        onway.findViewById(R.id.imagemap).performClick();
        waitUntil(() -> text(onway, R.id.textView49).equals("Jabriya"));
        // The driver's position, as LocationService keeps it.
        AppState.currentLatitude = 29.35f;
        AppState.currentLongitude = 48.05f;
        // button9 starts the delivery: the server stores status onway and the app's position as
        // onway_latitude.
        onway.findViewById(R.id.button9).performClick();
        Activity complete = next(onway);
        assertEquals(Complete.class, complete.getClass());
        JSONObject job = new JSONObject(details(1004).getString("data"));
        assertEquals("onway", job.getString("status_driver"));
        assertEquals(29.35, job.getDouble("onway_latitude"), 1e-4);
        assertTrue(texts(complete.findViewById(android.R.id.content)).containsAll(List.of("Sushi Bar", "Mona Saleh", "Jabriya")));
        complete.findViewById(R.id.button8).performClick();
        assertEquals("tel:55561004", shadowOf(complete).getNextStartedActivity().getDataString());

        complete.findViewById(R.id.button11).performClick();
        Activity signature = next(complete);
        // Submitting before a payment method is chosen is refused with a dialog.
        assertEquals("Please choose the payment method", dialogAfterClick(signature, R.id.button14));

        // The payment is chosen first; going to the gallery pauses the screen and coming back resumes it.
        signature.findViewById(R.id.radioButton).performClick();
        signature.findViewById(R.id.imageView6).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(signature);
        pickPhoto(signature);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(signature);
        // The note is typed with spaces around it and is expected to be stored trimmed.
        type(signature, R.id.editText, " Left with the guard ");
        signature.findViewById(R.id.button14).performClick();
        Activity orders = next(signature);
        job = new JSONObject(details(1004).getString("data"));
        assertEquals("completed", job.getString("status_driver"));
        assertEquals("Left with the guard", job.getString("note"));
        // Choosing radioButton is expected to store payment method 2, and the proof photo is
        // stored under a name starting with proof_1004.
        assertEquals(2, job.getInt("collected_payment_method"));
        assertTrue(job.getString("proof_image").startsWith("proof_1004"));

        orders.findViewById(R.id.archived).performClick();
        Activity archived = next(orders);
        ExpandableListView done = loadedList(archived, R.id.listcompleted);
        // The completed order just delivered must be the first group, its second text ending in
        // -1004.
        assertTrue(texts(done.getExpandableListAdapter().getGroupView(0, false, null, done)).get(1).endsWith("-1004"));
    }

    @Test
    public void startingWithoutAConnectionShowsTheErrorAndStays() {
        Activity accepted = acceptedList();
        ((ListView) accepted.findViewById(R.id.neworderlist)).performItemClick(null, 0, 0);
        Activity onway = next(accepted);
        onway.findViewById(R.id.imagemap).performClick();
        // The start request is sent only after the reload's progress bar hides, so the stopped
        // server fails only that request.
        waitUntil(() -> onway.findViewById(R.id.progressBar5).getVisibility() == View.INVISIBLE);
        server.stop();
        assertEquals(CONNECTION_ERROR, dialogAfterClick(onway, R.id.button9));
        assertFalse(onway.isFinishing());
    }

    /** The screen's own load, for a job id handed to it with loadJobDetails. */
    @Test
    public void theOnTheWayScreensOwnLoadShowsTheNumbersAndAddress() {
        signIn();
        // The job id and loadJobDetails are set before the start, so Onway_Start fetches the job
        // itself instead of reusing a list entry.
        AppState.currentJobId = 1004;
        AppState.loadJobDetails = true;
        Activity onway = start(Onway_Start.class);
        waitUntil(() -> text(onway, R.id.textView18dphone).equals("55561004"));
        assertEquals("22261004", text(onway, R.id.textView18phone));
        assertEquals(List.of("Jabriya", "8", "Street 5", "31"), List.of(text(onway, R.id.textView49),
                text(onway, R.id.textView51), text(onway, R.id.textView53), text(onway, R.id.textView55)));
    }

    @Test
    public void directionsDrawTheRouteFromTheCarToThePickup() {
        Activity accept = open(signIn(), 0);
        accept.findViewById(R.id.button6).performClick();
        // imageView9 in the dialog opens an outside maps URL with the pickup as the destination,
        // and imageView10 opens Direction.
        clickInDialog(R.id.imageView9);
        Intent outside = shadowOf(accept).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://maps.google.com/maps?daddr=29.3339,48.062", outside.getDataString());
        accept.findViewById(R.id.button6).performClick();
        clickInDialog(R.id.imageView10);
        Activity direction = next(accept);
        idle();
        GoogleMap map = ((MapView) direction.findViewById(R.id.map)).getMap();
        assertPoint(29.3339, 48.062, marker(map, "Drive TO Here"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.30);
        fix.setLongitude(48.00);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix must place the "you" marker, move the camera there, and become the start of
        // the route that textView39 requests.
        shadowOf((LocationManager) direction.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertPoint(29.30, 48.00, marker(map, "you"));
        assertPoint(29.30, 48.00, map.getCameraPosition().target);
        direction.findViewById(R.id.textView39).performClick();
        waitUntil(() -> map.getLines().size() == 1);
        List<LatLng> route = map.getLines().get(0).getPoints();
        assertPoint(29.30, 48.00, route.get(0));
        assertPoint(29.3339, 48.062, route.get(route.size() - 1));

        // Back from Direction returns to AcceptJob.
        direction.onBackPressed();
        assertEquals(AcceptJob.class, next(direction).getClass());
    }

    @Test
    public void directionsRouteSouthOfTheEquatorFromTheLatestFix() {
        // Direction is started on its own here, so the permission is granted and the target is set
        // in AppState first.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.targetLatitude = -33.87f;
        AppState.targetLongitude = 151.21f;
        Activity direction = start(Direction.class);
        idle();
        GoogleMap map = ((MapView) direction.findViewById(R.id.map)).getMap();
        LocationManager locations = (LocationManager) direction.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(locations).simulateLocation(fix(-33.80, 151.10, now, 5));
        // The second fix arrives later with a larger elapsed time but a wall time 10 s older, and
        // the route must still start from the first fix.
        shadowOf(locations).simulateLocation(fix(-33.70, 151.00, now - 10000, 10)); // an older fix, late
        idle();
        direction.findViewById(R.id.textView39).performClick();
        waitUntil(() -> map.getLines().size() == 1);
        List<LatLng> route = map.getLines().get(0).getPoints();
        assertPoint(-33.80, 151.10, route.get(0));
        assertPoint(-33.87, 151.21, route.get(route.size() - 1));
    }

    @Test
    public void directionsKeepOneLocationListenerUntilClosed() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.targetLatitude = 29.3339f;
        AppState.targetLongitude = 48.062f;
        Activity direction = start(Direction.class);
        idle();
        Thread.sleep(2500); // no fix yet: the screen retries placing the car every 2 s
        idle();
        LocationManager locations = (LocationManager) direction.getSystemService(Context.LOCATION_SERVICE);
        // Retrying every 2 s must not add listeners: exactly one GPS listener is expected, and
        // again after a stop and start with centerOnCurrentLocation set.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        AppState.centerOnCurrentLocation = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(direction);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(direction);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // With fromAcceptJob set, back finishes the screen; after destroy and another retry
        // interval, neither provider may keep a listener.
        AppState.fromAcceptJob = true;
        direction.onBackPressed();
        assertTrue(direction.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(direction);
        Thread.sleep(2500);
        idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void mapsScreenShowsItsMarker() throws Exception {
        // MapsActivity must show its fixed marker at -34, 151 and centre the camera on it.
        Activity maps = start(MapsActivity.class);
        idle();
        GoogleMap map = ((MapView) maps.findViewById(R.id.map)).getMap();
        assertPoint(-34, 151, marker(map, "Marker in Sydney"));
        assertPoint(-34, 151, map.getCameraPosition().target);
    }

    @Test
    public void imagesLoadFromTheServersImagePath() {
        Activity orders = signIn();
        ImageView photo = orders.findViewById(R.id.profile_image2);
        // The profile image loads from the server's image path, and the seeded picture is 48 px
        // wide.
        waitForImage(photo);
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        Activity accept = open(orders, 0);
        accept.findViewById(R.id.photoly).performClick();
        Activity image = next(accept);
        // The image screen's WebView must load the order's picture from the server's images path
        // on its port.
        assertEquals("http://127.0.0.1:" + server.port() + "/images/order_1001.jpg",
                shadowOf((WebView) image.findViewById(R.id.image)).getLastLoadedUrl());
    }

    /**
     * Points the routing service at a socket that holds each request until the latch opens, then
     * answers it with a 2500 m, 150 s route.
     */
    private CountDownLatch heldRoutes() throws IOException {
        // Port 0 lets the system choose a free port, and the routing base URL is pointed at it.
        ServerSocket socket = new ServerSocket(0);
        AppState.routingBaseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        CountDownLatch release = new CountDownLatch(1);
        String body = "{\"routes\":[{\"summary\":{\"travelTimeInSeconds\":150,\"lengthInMeters\":2500}}]}";
        Thread answer = new Thread(() -> {
            while (true) {
                try (Socket request = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                    // Reads the request headers up to the blank line that ends them; the reply
                    // needs nothing from the request.
                    while (!in.readLine().isEmpty()) {
                    }
                    // Blocks until the latch opens; once open it stays open, so later requests are
                    // answered at once.
                    release.await();
                    request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                    // Counted only after the reply is written, which is what awaitRoutes waits on.
                    routesAnswered.incrementAndGet();
                } catch (Exception e) {
                    // a request its caller gave up on
                }
            }
        });
        // Daemon, so the endless accept loop does not keep the JVM alive after the tests.
        answer.setDaemon(true);
        answer.start();
        return release;
    }

    /** Waits until count routes are answered, and a little longer for their replies to be handed on. */
    private void awaitRoutes(int count) throws InterruptedException {
        waitUntil(() -> routesAnswered.get() >= count);
        // The counter rises when the reply is written, before the app has read it, so the pause
        // and idle let the app handle the reply on the main looper.
        Thread.sleep(300);
        idle();
    }

    private static LatLng marker(GoogleMap map, String title) {
        // get() throws when no marker has the title, which fails the test.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get().getPosition();
    }

    private static Location fix(double latitude, double longitude, long time, int seconds) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        // The seconds argument sets only the elapsed-realtime stamp; time is the wall-clock time.
        fix.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
        return fix;
    }

    private static void assertPoint(double latitude, double longitude, LatLng point) {
        // A tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(latitude, point.latitude, 1e-4);
        assertEquals(longitude, point.longitude, 1e-4);
    }

    /** Taps the new order at position; returns AcceptJob once it shows that order. */
    private Activity open(Activity orders, int position) {
        ListView list = loadedList(orders, R.id.neworderlist);
        // The id is taken before the click so the wait can match the screen's order number against
        // it.
        String id = AppState.jobs.get(position).id;
        list.performItemClick(null, position, position);
        Activity accept = next(orders);
        waitUntil(() -> text(accept, R.id.textView13).endsWith("-" + id));
        return accept;
    }

    private Activity acceptedList() {
        Activity accepted = openFromDrawer(R.id.accepted);
        loadedList(accepted, R.id.neworderlist);
        return accepted;
    }

    /** The second seeded driver, signed in on another phone: its token. */
    private String otherDriver() throws Exception {
        // The login reply holds the token inside its data field, a JSON string that is parsed a
        // second time.
        return new JSONObject(post("login", "{\"mobile\":\"55500002\",\"password\":\"123456\"}").getString("data"))
                .getString("api_token");
    }

    private void accept(String token, int jobId) throws Exception {
        // The server must answer status 1 for the accept, or the test fails here.
        assertEquals(1, post("acceptJob", "{\"api_token\":\"" + token + "\",\"jobId\":" + jobId + "}").getInt("status"));
    }

    private JSONObject details(int jobId) throws Exception {
        // The details are read with this driver's token.
        return post("getJobDetails", "{\"api_token\":\"" + AppState.apiToken + "\",\"jobId\":" + jobId + "}");
    }
}
