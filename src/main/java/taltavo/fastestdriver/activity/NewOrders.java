/*
 * Shows a driver the unassigned jobs fetched from the server, with a side drawer for navigation,
 * an online switch and logout. onCreate either posts the saved api_token to getJobs through
 * JobsTask, or, when AppState.loginState is neither -1 nor 0, reloads the session from the
 * "Driver" preferences and hands over to AcceptJob. JobsTask fills the shared AppState.jobs list
 * and attaches OrderAdapter; requestRoutes then queues one Volley route request per job that has a
 * destination. The three AsyncTasks share the requestBody and response fields, so a caller sets
 * requestBody before execute, and each onPostExecute reads response on the main thread.
 */
package taltavo.fastestdriver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import taltavo.fastestdriver.LocationService;
import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import me.pushy.sdk.Pushy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrders extends AppCompatActivity {
    /**
     * Editor over the "Driver" preferences file, assigned near the end of onCreate. Clearing it
     * wipes the stored driver session, while LANG lives apart in the default preferences held by
     * prefs.
     */
    private SharedPreferences.Editor prefsEditor;
    ListView ordersList;
    OrderAdapter ordersAdapter;
    /**
     * A second back press while this is still true leaves the screen; the first press sets it and
     * posts a ClearFlagRunnable to run 2000 ms later.
     */
    boolean backPressedOnce;
    ProgressBar progressBar;
    TextView emptyText;
    DrawerLayout drawerLayout;
    Button retryButton;
    private ImageView menuButton;
    private TextView idText;
    private TextView nameText;
    private ImageView mapImage;

    private LinearLayout menuClickLayout;
    private LinearLayout newOrdersLayout;
    private LinearLayout archivedLayout;
    private LinearLayout acceptedLayout;
    private LinearLayout settingLayout;
    private LinearLayout changePassLayout;
    private LinearLayout notifLayout;
    private LinearLayout aboutLayout;
    private LinearLayout contactLayout;
    private LinearLayout logoutLayout;
    private LinearLayout onlineLayout;
    private LinearLayout languageLayout;
    private TextView toolbarTitle;
    private ImageView statusImage;
    private SwitchCompat onlineSwitch;

    /**
     * Rebuilt for each job in requestRoutes; each request already holds its own string, so
     * overwriting this does not change requests already queued.
     */
    private String routeUrl;
    /**
     * Created in onCreate before any task can finish, so requestRoutes always finds it set.
     */
    private RequestQueue requestQueue;

    private LocationManager locationManager;

    /**
     * Set in onCreate once the views are bound, and returned by getInstance.
     */
    static NewOrders instance;

    /**
     * JSON text posted by the next task to run; each task reads it on its background thread, so it
     * must be set before execute is called.
     */
    String requestBody;
    /**
     * Shared by all three tasks: written on the background thread and read in onPostExecute. Only
     * AvailabilityTask and LogoutTask clear it before a call.
     */
    private String response;
    /**
     * Set by AvailabilityTask before it undoes a change the server did not take: the undo sends
     * nothing.
     */
    private boolean revertOnly;

    /**
     * Default shared preferences, first loaded in attachBaseContext; here only the LANG key is
     * read or written through it.
     */
    SharedPreferences prefs;
    private CircleImageView profileImage;
    /**
     * The LANG value read in attachBaseContext, with AppState.language as the fallback when none
     * is stored.
     */
    String language;


    // Requests the route from pickup to destination for the job at the given index.
    private void requestRoute(String url, int jobPosition, String tag) {

        // jobPosition is an index into AppState.jobs as it stands when the response arrives;
        // the refresh redraws the rows bound to the list.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url, new RouteInfoCallback(this, jobPosition), new NewOrdersRouteErrorListener(this));

        // The tag is the job index as text, which groups each request in the queue under its job.
        stringRequest.setTag(tag);
        // Volley sends the request off the main thread and delivers RouteInfoCallback or the error
        // listener back on the main thread.
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the system screen that asks the user to exempt this package from battery optimisation;
     * the "package:" URI names the app. It is only reached when isBatteryOptimizationIgnored
     * returns false, which happens only on API 23 and up, where this action exists.
     */
    private void requestIgnoreBatteryOptimizations(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Returns the activity most recently set in onCreate, or null before any has run.
     */
    public static synchronized NewOrders getInstance() {
        return instance;
    }

    /**
     * True when the system already exempts this package from battery optimisation, and true on
     * every release below API 23, so onCreate asks for the exemption only on API 23 and up.
     */
    private boolean isBatteryOptimizationIgnored() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 there is no battery optimisation to be exempt from, nor a call to ask.
            return true;
        }
        return true;
    }


    /**
     * Must run after setContentView, since findViewById looks in the inflated layout; without it
     * the setters later in onCreate would meet null views.
     */
    private void bindViews() {
        statusImage = (ImageView) findViewById(R.id.imagestatus);
        mapImage = (ImageView) findViewById(R.id.imagemap);
        menuClickLayout = (LinearLayout) findViewById(R.id.menuclick);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        ordersList = (ListView) findViewById(R.id.neworderlist);
        // The list's empty view; its text changes with each server reply in JobsTask and
        // showConnectionError.
        emptyText = (TextView) findViewById(R.id.textView24);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden in onCreate; shown only after a failed fetch or a status -1 reply.
        retryButton = (Button) findViewById(R.id.button15);
        onlineSwitch = (SwitchCompat) findViewById(R.id.switch1);
        languageLayout = (LinearLayout) findViewById(R.id.language);
        menuButton = (ImageView) findViewById(R.id.imagemenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        menuButton = (ImageView) findViewById(R.id.imagemenu);
        newOrdersLayout = (LinearLayout) findViewById(R.id.neworders);
        archivedLayout = (LinearLayout) findViewById(R.id.archived);
        acceptedLayout = (LinearLayout) findViewById(R.id.accepted);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        changePassLayout = (LinearLayout) findViewById(R.id.changepass);
        onlineLayout = (LinearLayout) findViewById(R.id.online);
        notifLayout = (LinearLayout) findViewById(R.id.notif);
        aboutLayout = (LinearLayout) findViewById(R.id.about);
        contactLayout = (LinearLayout) findViewById(R.id.contact);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);
        idText = findViewById(R.id.textView9);
        nameText = findViewById(R.id.textView103);
        profileImage = findViewById(R.id.profile_image2);

    }


    /**
     * Builds one route request per job, from pickup to destination coordinates. Jobs whose
     * destinationLatitude is null or the text "null" get no request. For pickup 10.5,20.5 and
     * destination 11.0,21.0 the path is routing/1/calculateRoute/10.5%2C20.5%3A11.0%2C21.0/json,
     * where %2C encodes a comma between latitude and longitude and %3A a colon between the two
     * points.
     */
    private void requestRoutes() {
        if (AppState.jobs.size() > 0) {
            for (int i = 0; i < AppState.jobs.size(); i++) {

                if (AppState.jobs.get(i).destinationLatitude != null) {
                    if (!AppState.jobs.get(i).destinationLatitude.equals(null) && !AppState.jobs.get(i).destinationLatitude.equals("null")) {

                        routeUrl = AppState.routingBaseUrl + "routing/1/calculateRoute/"
                                + AppState.jobs.get(i).pickupLatitude + "%2C"
                                + AppState.jobs.get(i).pickupLongitude + "%3A"
                                + AppState.jobs.get(i).destinationLatitude + "%2C"
                                + AppState.jobs.get(i).destinationLongitude
                                + "/json?avoid=unpavedRoads&key=YOUR_TOMTOM_API_KEY";
                        // The loop index is both the job position handed to the callback and the
                        // request tag, so each reply is matched to its job by position in
                        // AppState.jobs.
                        requestRoute(routeUrl, i, String.valueOf(i));
                    }
                }
            }
        }
    }


    /**
     * Shows a dialog pointing to the location settings when GPS is off. An exception from the GPS
     * check leaves isGpsEnabled false, so the dialog shows then as well; only the GPS provider
     * decides whether it appears.
     */
    private void checkLocationServices() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsEnabled = false;

        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ignored) {
        }

        try {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ignored) {
        }

        if (!isGpsEnabled) {

            // The dialog cannot be closed by touching outside it; it closes through its two
            // buttons, whose listeners are handed the dialog.
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_active_location_for_map);

            TextView textView = (TextView) dialog.findViewById(R.id.textView1alert3);
            Button activeButton = (Button) dialog.findViewById(R.id.button2alert);
            Button cancelButton = (Button) dialog.findViewById(R.id.button1alert);
            textView.setText(R.string.locationoff);
            activeButton.setOnClickListener(new LocationSettingsClickListener(this, dialog));
            cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));

            dialog.setCanceledOnTouchOutside(false);
            // Clears the window background so only the layout's own drawing shows, then sizes the
            // window wrap-content wide and full height.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    /**
     * Sets the default locale and this activity's resources to lang, including layout direction on
     * API 17 and up, so right-to-left locales mirror the layout. AppState.language is reloaded
     * from the stored LANG (default "en") rather than from lang, so the stored value wins if the
     * two differ.
     */
    public void setLanguage(String lang) {

        LocaleUtil.applyDefaultFonts(this, lang);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = prefs.getString("LANG", "en");

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // This fresh Configuration carries only the locale; the second update below starts from
        // the resources' full configuration and adds the layout direction.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());


    }

    /**
     * Runs before onCreate, so the language has to come straight from preferences. The context
     * returned by LocaleUtil.wrapContextWithLocale becomes this activity's base, and the
     * activity's resources resolve through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        prefs = PreferenceManager.getDefaultSharedPreferences(newBase);

        language = prefs.getString("LANG", AppState.language);
        ContextWrapper context = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(context);
    }

    /**
     * Each of the three tasks falls back to this on a missing or unreadable reply. It stops the
     * spinner, offers retry, puts the error text in the empty view and also shows it in a dialog;
     * AppState.jobs is left untouched.
     */
    public void showConnectionError() {

        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.connectionError);
        ordersList.setEmptyView(emptyText);
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    public void onEmptyAction() {

    }

    /**
     * Posts requestBody to getJobs. doInBackground only stores the reply text, and all parsing and
     * view changes happen in onPostExecute on the main thread.
     */
    class JobsTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(AppState.baseUrl + "getJobs");
                URLConnection connection = url.openConnection();
                // setDoOutput turns the connection into a POST with a body, and the JSON is
                // written as UTF-8.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                wr.write(requestBody);
                wr.flush();

                // Opening the input stream sends the request and waits for the reply; lines are
                // joined without separators, which does not matter for JSON parsing.
                InputStream stream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {

                    stringBuilder.append(line);
                }
                reader.close();
                streamReader.close();

                // On any exception above this line is skipped, and response keeps whatever value
                // it held before, which onPostExecute then reads.
                response = stringBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null response, or text that does not parse as JSON, ends in showConnectionError.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response.trim());

                    if (response != null) {
                        // Status 1 carries a data array encoded as a string, parsed again as a
                        // JSONArray; -1 shows the server message with retry; 401 ends the session;
                        // 205 means no orders. Any other status changes nothing on screen.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                            // The shared list is cleared before it is refilled, and the adapter is
                            // built over this same list, so it shows only the new jobs.
                            AppState.jobs.clear();
                            // An empty array shows the server's message instead of rows, with no
                            // retry.
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jobObject = dataArray.getJSONObject(i);
                                    // getString, getInt and getDouble throw JSONException for a
                                    // missing key or a value of the wrong type. That ends the
                                    // whole parse in showConnectionError, and jobs already added
                                    // stay in AppState.jobs.
                                    AppState.Job job = new AppState.Job();
                                    job.id = jobObject.getString("id");
                                    job.uniqueNumber = jobObject.getString("unique_number");
                                    job.pickupName = jobObject.getString("pickup_name");
                                    job.pickupPhone = jobObject.getString("pickup_phone");
                                    job.pickupAddress = jobObject.getString("pickup_address");
                                    job.pickupAddress = jobObject.getString("pickup_address");
                                    job.pickupLatitude = jobObject.getString("pickup_latitude");
                                    job.pickupLongitude = jobObject.getString("pickup_longitude");
                                    job.destinationName = jobObject.getString("destination_name");
                                    job.destinationPhone = jobObject.getString("destination_phone");
                                    job.paid = jobObject.getInt("paid");
                                    job.paymentMethod = jobObject.getInt("payment_method");
                                    job.totalPrice = jobObject.getDouble("total_price");
                                    // A JSON null comes back from getString as the text "null",
                                    // which is stored as an empty image address.
                                    if (!jobObject.getString("image_address").equals(null) && !jobObject.getString("image_address").equals("null")) {
                                        job.imageAddress = jobObject.getString("image_address");
                                    } else {
                                        job.imageAddress = "";
                                    }

                                    // The area is a nested object, read again from its string
                                    // form.
                                    JSONObject destinationAreaObject = new JSONObject(String.valueOf(jobObject.getJSONObject("destination_area")));
                                    // The area name is picked in the language active at parse
                                    // time: "en" uses name_en and any other value uses name_ar.
                                    // The language toggle recreates this screen, which fetches the
                                    // jobs again in the new language.
                                    if (AppState.language.equals("en")) {

                                        if (!destinationAreaObject.getString("name_en").equals("null")) {
                                            job.destinationArea = destinationAreaObject.getString("name_en");
                                        } else {
                                            job.destinationArea = "-";
                                        }
                                    } else {
                                        if (!destinationAreaObject.getString("name_ar").equals("null")) {
                                            job.destinationArea = destinationAreaObject.getString("name_ar");
                                        } else {
                                            job.destinationArea = "-";
                                        }
                                    }
                                    // Each optional destination field stores "-" when the server
                                    // sent null, so these fields show a dash instead of the word
                                    // null.
                                    if (jobObject.getString("destination_block").equals("null")) {
                                        job.destinationBlock = "-";
                                    } else {
                                        job.destinationBlock = jobObject.getString("destination_block");
                                    }
                                    if (jobObject.getString("destination_street").equals("null")) {
                                        job.destinationStreet = "-";
                                    } else {
                                        job.destinationStreet = jobObject.getString("destination_street");
                                    }
                                    if (jobObject.getString("destination_jadda").equals("null")) {
                                        job.destinationJadda = "-";
                                    } else {
                                        job.destinationJadda = jobObject.getString("destination_jadda");
                                    }
                                    if (jobObject.getString("destination_building_number").equals("null")) {
                                        job.destinationBuildingNumber = "-";
                                    } else {
                                        job.destinationBuildingNumber = jobObject.getString("destination_building_number");
                                    }
                                    if (jobObject.getString("destination_place_type").equals("null")) {
                                        job.destinationPlaceType = "-";
                                    } else {
                                        job.destinationPlaceType = jobObject.getString("destination_place_type");
                                    }
                                    if (jobObject.getString("destination_floor").equals("null")) {
                                        job.destinationFloor = "-";
                                    } else {
                                        job.destinationFloor = jobObject.getString("destination_floor");
                                    }
                                    if (jobObject.getString("destination_extra_info").equals("null")) {
                                        job.destinationExtraInfo = "-";
                                    } else {
                                        job.destinationExtraInfo = jobObject.getString("destination_extra_info");
                                    }
                                    // Coordinates are kept as text, including "null", which
                                    // requestRoutes checks to skip jobs without a destination.
                                    job.destinationLatitude = jobObject.getString("destination_latitude");
                                    job.destinationLongitude = jobObject.getString("destination_longitude");
                                    job.statusDriver = jobObject.getString("status_driver");
                                    job.status = jobObject.getString("status");
                                    job.updatedAt = jobObject.getString("updated_at");

                                    AppState.jobs.add(job);
                                }

                                progressBar.setVisibility(View.INVISIBLE);
                                // ordersAdapter is assigned in onCreate after this task starts;
                                // onPostExecute runs on the main thread only after onCreate
                                // returns, so it is set by now. The route lookups start only once
                                // the list is complete, and their replies arrive later.
                                ordersList.setAdapter(ordersAdapter);
                                requestRoutes();
                            } else {
                                emptyText.setText(jsonObject.getString("message"));
                                ordersList.setEmptyView(emptyText);
                                progressBar.setVisibility(View.INVISIBLE);
                                retryButton.setVisibility(View.INVISIBLE);
                            }

                        } else if (jsonObject.getInt("status") == -1) {
                            emptyText.setText(jsonObject.getString("message"));
                            ordersList.setEmptyView(emptyText);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);

                        } else if (jsonObject.getInt("status") == 401) {

                            // Clears every stored driver field, then writes back LANG in the
                            // default preferences and the push token in "Driver", so both survive
                            // the sign-out before SignIn opens.
                            prefsEditor.clear();
                            prefsEditor.commit();
                            prefs.edit().putString("LANG", AppState.language).apply();
                            prefsEditor.putString("pushycode", AppState.pushyToken);
                            prefsEditor.commit();
                            startActivity(new Intent(NewOrders.this, SignIn.class));
                            finish();
                        } else if (jsonObject.getInt("status") == 205) {
                            // Uses the app's own no-orders text rather than a server message, and
                            // offers no retry.
                            emptyText.setText(R.string.notorder);
                            ordersList.setEmptyView(emptyText);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
            }
        }
    }

    /**
     * Flips the switch, AppState.online and the stored "online" flag together, then sends the new
     * value. requestBody is set before execute because the task reads it when it runs.
     * An undo (revertOnly) flips them back and sends nothing.
     */
    public void toggleAvailability() {
        // The switch's current state sets the direction: checked goes offline with the red image,
        // unchecked goes online with the green one.
        if (onlineSwitch.isChecked()) {
            onlineSwitch.setChecked(false);
            AppState.online = false;
            prefsEditor.putBoolean("online", false);
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.red);
        } else if (!onlineSwitch.isChecked()) {
            onlineSwitch.setChecked(true);
            AppState.online = true;
            prefsEditor.putBoolean("online", true);
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.green);
        }
        // The flag is cleared here, so it skips exactly one request, the undo's own.
        if (revertOnly) {
            revertOnly = false;
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", AppState.apiToken);
            // availability is sent as a JSON boolean holding the new state.
            jsonObject.put("availability", AppState.online);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = String.valueOf(jsonObject);
        new NewOrders.AvailabilityTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it takes two presses within 2000 ms to
        // leave.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.backPressedOnce = true;
            Toast.makeText(this, R.string.doubletab, Toast.LENGTH_SHORT).show();
            // The runnable is handed this activity and runs on this thread's looper after 2000 ms.
            new Handler().postDelayed(new ClearFlagRunnable(this), 2000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Transparent status bar on API 21 and up; the layout flags let the content draw beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Runs before setContentView, so the layout is inflated with the chosen locale and
        // direction.
        setLanguage(AppState.language);
        setContentView(R.layout.activity_new_orders);


        // Starts Pushy's push notification listener for this app.
        Pushy.listen(this);
        int currentPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When write access is missing, both read and write storage are requested; the answer
        // arrives asynchronously and onCreate does not wait for it.
        if (currentPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewOrders.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created before JobsTask can finish and call requestRoutes.
        requestQueue = Volley.newRequestQueue(this);

        bindViews();
        // Published only once the views are bound.
        instance = this;

        toolbarTitle.setText(R.string.neworder);
        menuButton.setImageResource(R.drawable.hamberger_menu);

        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        ordersList.setEmptyView(emptyText);
        retryButton.setVisibility(View.INVISIBLE);

        idText.setText(String.valueOf(AppState.driverId));
        nameText.setText(String.valueOf(AppState.name));
        // Cleared on this path; the else branch below sets it back before moving to AcceptJob.
        AppState.restoreSession = false;
        String image = AppState.profilePhoto;
        // An empty or null photo path loads nothing, and the layout's own image stays.
        if (image != null && !image.equals("")) {
            Picasso.get().load(AppState.imageBaseUrl + AppState.profilePhoto).into(profileImage);
        }


        // The switch and status image start from AppState.online; toggleAvailability later keeps
        // them in step.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
            onlineSwitch.setChecked(true);
        } else {
            statusImage.setImageResource(R.drawable.red);
            onlineSwitch.setChecked(false);
        }


        // For loginState -1 or 0 this screen fetches unassigned jobs; any other value restores the
        // stored session and moves to AcceptJob.
        if (AppState.loginState == -1 || AppState.loginState == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("api_token", AppState.apiToken);
                jsonObject.put("status", "unassigned");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // requestBody is set before execute, because the task reads it on its background
            // thread.
            requestBody = String.valueOf(jsonObject);
            new NewOrders.JobsTask().execute();

        } else {
            // This local driverPrefs is the "Driver" file; the prefs field holds the default
            // preferences, where only LANG is kept. Missing keys come back as "-1", except online,
            // which defaults to false.
            SharedPreferences driverPrefs = getSharedPreferences("Driver", Context.MODE_PRIVATE);
            AppState.apiToken = driverPrefs.getString("token", "-1");
            AppState.mobile = driverPrefs.getString("mobile", "-1");
            AppState.name = driverPrefs.getString("name", "-1");
            AppState.email = driverPrefs.getString("email", "-1");
            AppState.online = driverPrefs.getBoolean("online", false);
            AppState.restoreSession = true;
            AppState.jobFlag = false;
            startActivity(new Intent(NewOrders.this, AcceptJob.class));
            finish();

        }


        // finish() in the branch above does not end onCreate, so the adapter, listeners and checks
        // below still run on both paths. The adapter is built over AppState.jobs itself, so
        // refilling that list changes what it shows.
        ordersAdapter = new OrderAdapter(this, android.R.layout.simple_list_item_1, AppState.jobs);
        SharedPreferences driverPrefs = getSharedPreferences("Driver", Context.MODE_PRIVATE);
        // Assigned here, before any task result or click can use it, since those all arrive after
        // onCreate returns.
        prefsEditor = driverPrefs.edit();

        ordersList.setOnItemClickListener(new OrderItemClickListener(this));
        menuButton.setOnClickListener(new NewOrdersMenuToggleListener(this));
        retryButton.setOnClickListener(new UnassignedOrdersClickListener(this));
        mapImage.setOnClickListener(new ShowUnassignedClickListener(this));
        onlineLayout.setOnClickListener(new NewOrdersOnlineToggleListener(this));
        newOrdersLayout.setOnClickListener(new NewOrdersDrawerCloseListener(this));
        acceptedLayout.setOnClickListener(new OpenAcceptedFromNewOrdersListener(this));
        archivedLayout.setOnClickListener(new OpenArchivedFromNewOrdersListener(this));
        settingLayout.setOnClickListener(new OpenSettingsFromNewOrdersListener(this));
        notifLayout.setOnClickListener(new OrdersNotificationListener(this));
        aboutLayout.setOnClickListener(new OrdersAboutUsListener(this));
        contactLayout.setOnClickListener(new OrdersContactUsListener(this));
        changePassLayout.setOnClickListener(new OrdersChangePasswordListener(this));
        // The toggle recreates this screen, so
        // attachBaseContext applies the new locale and the jobs are fetched again.
        languageLayout.setOnClickListener(new OrdersLanguageToggleListener(this));
        logoutLayout.setOnClickListener(new NewOrdersLogoutClickListener(this));

        checkLocationServices();

        // Each time this screen is created, the location service is started or stopped to match
        // the stored online state.
        if (AppState.online) {
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        } else {
            Intent intent = new Intent(this, LocationService.class);
            stopService(intent);
        }

        if (!isBatteryOptimizationIgnored()) {
            requestIgnoreBatteryOptimizations(this);
        }

    }

    @Override
    protected void onStop() {
        // Closes the drawer when the screen is no longer visible, so it is shut when the user
        // returns.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        super.onStop();
    }

    /**
     * Posts requestBody to logout and, on success, ends the local session.
     */
    class LogoutTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Cleared first, so a failed request ends in showConnectionError instead of reading an
            // earlier reply.
            response = null;
            try {
                URL url = new URL(AppState.baseUrl + "logout");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                wr.write(requestBody);
                wr.flush();

                InputStream stream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {

                    stringBuilder.append(line);
                }
                reader.close();
                streamReader.close();

                response = stringBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (response != null) {

                try {
                    JSONObject json = new JSONObject(response.trim());

                    if (response != null) {

                        // Success clears the stored session, keeps LANG and the push token, stops
                        // the location service and opens SignIn.
                        if (json.getInt("status") == 1) {
                            prefsEditor.clear();
                            prefsEditor.commit();
                            prefs.edit().putString("LANG", AppState.language).apply();
                            prefsEditor.putString("pushycode", AppState.pushyToken);
                            prefsEditor.commit();
                            Intent serviceIntent = new Intent(NewOrders.this, LocationService.class);
                            stopService(serviceIntent);
                            startActivity(new Intent(NewOrders.this, SignIn.class));
                            finish();

                        } else if (json.getInt("status") != 1) {
                            DialogHelper.showTextDialog(NewOrders.this, json.getString("message"));

                        }

                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
            }
        }
    }

    class AvailabilityTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            // Set to "" rather than null: if the request fails, "" reaches the parse below, where
            // new JSONObject("") throws JSONException and lands in the catch with the same undo as
            // a null reply.
            response = "";

            try {
                URL url = new URL(AppState.baseUrl + "changeAvailability");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                wr.write(requestBody);
                wr.flush();

                InputStream stream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {

                    stringBuilder.append(line);
                }
                reader.close();
                streamReader.close();

                response = stringBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());

                    // The service follows AppState.online, which toggleAvailability already set to
                    // the value that was sent.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(NewOrders.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (AppState.online) {
                            Intent intent = new Intent(NewOrders.this, LocationService.class);
                            startService(intent);
                        } else {
                            Intent intent = new Intent(NewOrders.this, LocationService.class);
                            stopService(intent);
                        }
                    } else if (jsonObject.getInt("status") == -1) {
                        DialogHelper.showTextDialog(NewOrders.this, jsonObject.getString("message"));
                        // toggleAvailability, as an undo, flips the switch back and sends nothing,
                        // so the switch and the stored flag follow what the server accepted.
                        revertOnly = true;
                        toggleAvailability();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON undoes the local change in the same way as status
                    // -1.
                    showConnectionError();
                    revertOnly = true;
                    toggleAvailability();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
                revertOnly = true;
                toggleAvailability();
            }
        }
    }


    /**
     * Renders rows from AppState.jobs by position rather than through getItem; onCreate builds
     * this adapter over that same list, so positions match.
     */
    class OrderAdapter extends ArrayAdapter {
        public OrderAdapter(Context context, int resource, ArrayList<AppState.Job> jobs) {
            super(context, resource, jobs);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View view = inflater.inflate(R.layout.row_new_orders, null);


            TextView orderId, pickupName, destinationName, pickupDescription, distance, price, paymentMethod, paid;
            orderId = (TextView) view.findViewById(R.id.textView4);
            pickupName = (TextView) view.findViewById(R.id.textView7);
            destinationName = (TextView) view.findViewById(R.id.textView9);
            pickupDescription = (TextView) view.findViewById(R.id.textView11);
            distance = (TextView) view.findViewById(R.id.textView5);
            price = (TextView) view.findViewById(R.id.textView17);
            paymentMethod = (TextView) view.findViewById(R.id.textView13);
            paid = (TextView) view.findViewById(R.id.textView15);

            // The price is formatted, passed through localizeDigits, then followed by a space and
            // AppState.currency.
            price.setText(AppState.localizeDigits(AppState.formatPrice(AppState.jobs.get(position).totalPrice)) + " " + AppState.currency);


            // paymentMethod 1 and 2 choose the method label; for any other value, neither the
            // method nor the paid text is set. paid 1 shows a green yes and 0 a red no.
            if (AppState.jobs.get(position).paymentMethod == 1) {
                paymentMethod.setText(R.string.myfatourah);

                if (AppState.jobs.get(position).paid == 1) {
                    paid.setText(R.string.yes2);
                    paid.setTextColor(getResources().getColor(R.color.lightgreen));
                } else if (AppState.jobs.get(position).paid == 0) {
                    paid.setText(R.string.no2);
                    paid.setTextColor(getResources().getColor(R.color.red));
                }
            } else if (AppState.jobs.get(position).paymentMethod == 2) {

                paymentMethod.setText(R.string.cash);
                if (AppState.jobs.get(position).paid == 1) {
                    paid.setText(R.string.yes2);
                    paid.setTextColor(getResources().getColor(R.color.lightgreen));
                } else if (AppState.jobs.get(position).paid == 0) {
                    paid.setText(R.string.no2);
                    paid.setTextColor(getResources().getColor(R.color.red));
                }
            }

            // The order label is updatedAt passed through localizeDigits, a dash, then the id; for
            // id 7 it reads "<localised updatedAt>-7".
            orderId.setText(AppState.localizeDigits(AppState.jobs.get(position).updatedAt) + "-" + AppState.jobs.get(position).id);
            // A pickup name sent as JSON null arrives as the text "null" and is shown as "-".
            if (!AppState.jobs.get(position).pickupName.equals("null")) {
                pickupName.setText(AppState.jobs.get(position).pickupName);
            } else {
                pickupName.setText("-");
            }
            destinationName.setText(AppState.jobs.get(position).destinationName);
            // RouteInfoCallback's "<km> km , <min> min", blank until the route reply arrives.
            distance.setText(AppState.jobs.get(position).routeText);

            orderId.setText(AppState.localizeDigits(AppState.jobs.get(position).updatedAt) + "-" + AppState.jobs.get(position).id);
            // Empty notes show "-".
            if (!AppState.jobs.get(position).notes.equals("") && !AppState.jobs.get(position).notes.equals(null)) {
                pickupDescription.setText(AppState.jobs.get(position).notes);
            } else {
                pickupDescription.setText("-");
            }


            return view;
        }
    }

}
