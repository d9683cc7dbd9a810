/*
 * Lists the driver's accepted jobs and lets the driver change availability, open other screens or
 * log out from a side drawer. onCreate builds a JSON body with the API token and status
 * "accepted", and JobsTask posts it, rebuilds the shared AppState.jobs from the reply, attaches
 * OrdersAdapter to show it and then asks a routing service for one route per job through a Volley
 * queue. JobsTask and LogoutTask both post requestBody, while AvailabilityTask posts
 * availabilityBody. All three AsyncTask subclasses write the reply into responseBody in the
 * background and parse it in onPostExecute on the main thread. An availability change flips the
 * local state first, and a second toggleOnline call reverts it when the server refuses or the
 * reply cannot be read.
 */
package taltavo.fastestdriver.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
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

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import taltavo.fastestdriver.LocationService;
import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the driver's accepted jobs, fetched from "getJobs" into the shared AppState.jobs. It also
 * hosts the drawer used to move between screens, change availability and log out.
 */
public class Accepted extends android.support.v7.app.AppCompatActivity {
    /**
     * JSON body posted by JobsTask and LogoutTask. onCreate sets it to the token plus status
     * "accepted", and each task writes whatever the field holds when its background step runs.
     */
    String requestBody;
    private ImageView statusImage;
    private ImageView mapImage;
    /**
     * Default shared preferences, reassigned in attachBaseContext and applyLocale. They hold
     * "LANG" and are a separate file from the "Driver" preferences that prefsEditor edits.
     */
    SharedPreferences prefs;
    private LinearLayout menuClickLayout;
    private TextView toolbarTitle;
    Button retryButton;
    private ImageView menuImage;
    DrawerLayout drawerLayout;
    private LinearLayout newOrdersLayout, archivedLayout, acceptedLayout, settingLayout, aboutLayout, contactLayout, changePassLayout, onlineLayout, notifLayout, logoutLayout;
    ListView ordersList;
    private LinearLayout languageLayout;
    /**
     * Editor for the private "Driver" preferences, created in onCreate. toggleOnline and
     * LogoutTask both write through it, so neither may run before onCreate has set it.
     */
    private SharedPreferences.Editor prefsEditor;
    TextView emptyText;
    ProgressBar progressBar;
    /**
     * Raw reply text shared by the three tasks. Each task fills it in its background step and
     * parses it in its onPostExecute.
     */
    private String responseBody;
    private SwitchCompat switchOnline;
    OrdersAdapter ordersAdapter;
    /**
     * Created in onCreate. It must exist before JobsTask's success path calls requestRoutes, which
     * adds requests to it.
     */
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Holds the last URL built by requestRoutes; each loop pass overwrites it right after handing
     * it to requestRoute.
     */
    private String routeUrl;
    /**
     * Availability JSON, set by sendAvailabilityChange just before AvailabilityTask starts and
     * read by that task's background step.
     */
    private String availabilityBody;
    private TextView driverIdText,userNameText;
    private CircleImageView profileImage;
    // Queues a GET request for the route of the job at the given position, tagged for the queue
    private void requestRoute(final String url, final int jobPosition, final String tag) {
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, url, new RouteResponseListener(this, jobPosition), new EmptyErrorListener(this));
        // The tag is the job index as text, which RequestQueue.cancelAll(tag) can use to find and
        // drop the request.
        request.setTag(tag);

        // Volley sends the request on its own worker threads and calls the listeners back on the
        // main thread.
        requestQueue.add(request);
    }
    /**
     * Looks up the views of activity_accepted. It must run after setContentView, because
     * findViewById returns null before the layout is set, and the setText calls in onCreate would
     * then fail.
     */
    private void bindViews() {
        retryButton = (Button) findViewById(R.id.button17);
        statusImage = (ImageView) findViewById(R.id.imagestatus);
        mapImage = (ImageView) findViewById(R.id.imagemap);
        menuClickLayout = (LinearLayout) findViewById(R.id.menuclick);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        ordersList = (ListView) findViewById(R.id.neworderlist);
        emptyText = (TextView) findViewById(R.id.textView24);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        switchOnline = (SwitchCompat) findViewById(R.id.switch1);
        languageLayout = (LinearLayout) findViewById(R.id.language);
        menuImage = (ImageView) findViewById(R.id.imagemenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        menuImage = (ImageView) findViewById(R.id.imagemenu);
        newOrdersLayout = (LinearLayout) findViewById(R.id.neworders);
        archivedLayout = (LinearLayout) findViewById(R.id.archived);
        acceptedLayout = (LinearLayout) findViewById(R.id.accepted);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        aboutLayout = (LinearLayout) findViewById(R.id.about);
        contactLayout = (LinearLayout) findViewById(R.id.contact);
        changePassLayout = (LinearLayout) findViewById(R.id.changepass);
        onlineLayout = (LinearLayout) findViewById(R.id.online);
        notifLayout = (LinearLayout) findViewById(R.id.notif);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);
        driverIdText = (TextView) findViewById(R.id.textView9);
        profileImage = (CircleImageView) findViewById(R.id.profile_image2);
        userNameText = (TextView) findViewById(R.id.textView103);
    }
    // Requests a pickup-to-destination route for every job that has a destination latitude
    private void requestRoutes() {
        if (AppState.jobs.size() > 0) {
            for (int i = 0; i < AppState.jobs.size(); i++) {
                // A JSON null from the server comes back from getString as the text "null", which
                // is why that string is tested in addition to a real null reference.
                if (AppState.jobs.get(i).destinationLatitude != null && !AppState.jobs.get(i).destinationLatitude.equals(null) && !AppState.jobs.get(i).destinationLatitude.equals("null")) {
                    // Path segment is pickupLat%2CpickupLng%3AdestLat%2CdestLng, where %2C and %3A
                    // are the URL-encoded comma and colon. For example, pickup 10.5,20.25 and
                    // destination 10.75,20.5 give
                    // ".../calculateRoute/10.5%2C20.25%3A10.75%2C20.5/json?avoid=unpavedRoads&key=...".
                    routeUrl = AppState.routingBaseUrl + "routing/1/calculateRoute/" + AppState.jobs.get(i).pickupLatitude + "%2C" + AppState.jobs.get(i).pickupLongitude + "%3A" + AppState.jobs.get(i).destinationLatitude + "%2C" + AppState.jobs.get(i).destinationLongitude + "/json?avoid=unpavedRoads&key=YOUR_TOMTOM_API_KEY";

                    // The index serves as both the job position and the tag, so a route response
                    // is matched to AppState.jobs by index. It stays valid only until JobsTask
                    // refills the list.
                    requestRoute(routeUrl, i, String.valueOf(i));
                }

            }
        }
    }
    /**
     * The Locale is built from the argument, while AppState.language is reloaded from "LANG"
     * (default "en"). onCreate calls this before setContentView so the layout inflates with this
     * locale's strings.
     */
    public void applyLocale(String language) {
        // Fonts follow the language argument, not the stored "LANG" value that is read on the next
        // lines.
        LocaleUtil.applyDefaultFonts(this, language);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This read happens after the argument was passed in, so the Locale built below still uses
        // the argument even when the stored "LANG" value differs from it.
        AppState.language = prefs.getString("LANG", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // First update installs a fresh Configuration that carries only the chosen locale.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Reads back the resources' configuration so the layout direction can be set on it.
        Configuration config = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17. It makes a right-to-left language such as
        // "ar" mirror the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale);
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Language code that attachBaseContext reads from "LANG", falling back to AppState.language.
     */
    String langCode;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the base context is wrapped in the stored
        // language before any resource is loaded.
        prefs = PreferenceManager.getDefaultSharedPreferences(base);
        langCode = prefs.getString("LANG", AppState.language);
        ContextWrapper wrapped = LocaleUtil.wrapContextWithLocale(base, langCode);
        LocaleUtil.applyDefaultFonts(base, langCode);
        super.attachBaseContext(wrapped);
    }
    public void showConnectionError() {
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.connectionError);
        // A ListView shows its empty view only while the adapter is unset or empty. If jobs are
        // already listed, the error text stays hidden and only the retry button appears.
        ordersList.setEmptyView(emptyText);
    }
    /**
     * Built here on the main thread and read by AvailabilityTask in the background. It carries the
     * token and the AppState.online value current at the time of the call.
     */
    public void sendAvailabilityChange() {
        JSONObject json = new JSONObject();
        try {
            json.put("api_token", AppState.apiToken);
            json.put("availability", AppState.online);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf calls toString, which gives compact text such as
        // {"api_token":"abc","availability":true}.
        availabilityBody = String.valueOf(json);
        // The request runs on a background thread, and AvailabilityTask.onPostExecute decides
        // whether to keep or revert the change.
        new AvailabilityTask().execute();
    }
    /**
     * Flips the switch, AppState.online, the "online" flag in the "Driver" preferences and
     * the status dot together, so all four agree. It is its own inverse, which is why a second
     * call undoes a tap.
     */
    public void toggleOnline() {
        // The switch's checked state, not AppState.online, decides which way to flip. If the two
        // ever disagree, the switch wins and AppState.online is overwritten to match.
        if (switchOnline.isChecked()) {
            switchOnline.setChecked(false);
            AppState.online = false;
            prefsEditor.putBoolean("online", false);
            // commit writes synchronously, so the flag is on disk before the status dot changes
            // and before the method returns.
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.red);
        } else if (!switchOnline.isChecked()) {
            switchOnline.setChecked(true);
            AppState.online = true;
            prefsEditor.putBoolean("online", true);
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.green);
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it opens NewOrders and finishes this
        // activity, so back leads to NewOrders rather than to whatever screen was below.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, NewOrders.class));
            finish();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // A transparent status bar combined with LAYOUT_FULLSCREEN and LAYOUT_STABLE lets the
        // content draw underneath the status bar.
        window.setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        applyLocale(AppState.language);
        setContentView(R.layout.activity_accepted);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title and home button are hidden because toolbarTitle and the menu image
        // stand in for them.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Each activity instance gets its own queue, which requestRoute later fills.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        bindViews();
        toolbarTitle.setText(R.string.acceptedorders);
        menuImage.setImageResource(R.drawable.hamberger_menu);
        ordersList.setEmptyView(emptyText);
        // A transparent scrim means opening the drawer does not dim the list behind it.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        // Retry stays hidden until a failure path shows it.
        retryButton.setVisibility(View.INVISIBLE);
        driverIdText.setText(String.valueOf(AppState.driverId));
        userNameText.setText(String.valueOf(AppState.name));
        // The photo loads only when the name is non-null and non-empty. Its URL is imageBaseUrl
        // followed directly by that name.
        if (AppState.profilePhoto != null && !AppState.profilePhoto.equals("")) {
            Picasso.get().load(AppState.imageBaseUrl + AppState.profilePhoto).into(profileImage);
        }
        AppState.notified = false;
        // Switch and status dot are set from AppState.online directly, without going through
        // toggleOnline, so no preference is written here.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
            switchOnline.setChecked(true);
        } else {
            statusImage.setImageResource(R.drawable.red);
            switchOnline.setChecked(false);
        }
        // Builds the getJobs body, {"api_token":..., "status":"accepted"}, that JobsTask sends.
        JSONObject json = new JSONObject();
        try {
            json.put("api_token", AppState.apiToken);
            json.put("status", "accepted");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = String.valueOf(json);
        new JobsTask().execute();
        // The adapter wraps AppState.jobs itself, so JobsTask's clear-and-refill changes what it
        // shows. Creating it after execute() works because onPostExecute is posted to the main
        // thread and cannot run before onCreate returns, so ordersAdapter and prefsEditor are set
        // by then.
        ordersAdapter = new OrdersAdapter(this, android.R.layout.simple_list_item_1, AppState.jobs);

        // Opens the private "Driver" file; edits are staged until commit is called.
        prefsEditor = getSharedPreferences("Driver", MODE_PRIVATE).edit();
        // The position is the index into AppState.jobs, which the list shows in the same
        // order.
        ordersList.setOnItemClickListener(new AcceptedItemClickListener(this));
        menuImage.setOnClickListener(new AcceptedMenuToggleListener(this));
        retryButton.setOnClickListener(new AcceptedRetryListener(this));
        mapImage.setOnClickListener(new AcceptedLoadListener(this));
        // The toggle runs before the request because sendAvailabilityChange reads
        // AppState.online, so the server receives the new state. AvailabilityTask
        // calls toggleOnline a second time to undo the tap when the server answers -1 or
        // the reply cannot be read.
        onlineLayout.setOnClickListener(new AcceptedOnlineToggleListener(this));
        newOrdersLayout.setOnClickListener(new ToNewOrdersListener(this));
        acceptedLayout.setOnClickListener(new AcceptedDrawerCloseListener(this));
        archivedLayout.setOnClickListener(new OpenArchivedListener(this));
        settingLayout.setOnClickListener(new OpenSettingListener(this));
        notifLayout.setOnClickListener(new AcceptedNotificationListener(this));
        aboutLayout.setOnClickListener(new AcceptedAboutListener(this));
        contactLayout.setOnClickListener(new AcceptedContactListener(this));
        changePassLayout.setOnClickListener(new AcceptedChangePasswordListener(this));
        languageLayout.setOnClickListener(new AcceptedLanguageToggleListener(this));
        logoutLayout.setOnClickListener(new AcceptedLogoutClickListener(this));
    }
    class LogoutTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Reset to null first, so a failed connection leaves null and onPostExecute reports it
            // through showConnectionError.
            responseBody = null;
            try {
                URL url = new URL(AppState.baseUrl + "logout");
                URLConnection connection = url.openConnection();
                // setDoOutput(true) makes URLConnection send an HTTP POST carrying the body
                // written below.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                requestWriter.write(requestBody);
                requestWriter.flush();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();

                String replyLine;
                // readLine strips line breaks, so a multi-line reply is joined into one string.
                // JSON parsing is not affected by this.
                while ((replyLine = reader.readLine()) != null) {
                    builder.append(replyLine);
                }
                reader.close();
                inputStreamReader.close();
                responseBody = builder.toString();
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
            try {
                if (responseBody != null) {
                    JSONObject json = new JSONObject(responseBody.trim());
                    if (responseBody != null) {
                        // Status 1 means the server accepted the logout, so local sign-out
                        // follows.
                        if (json.getInt("status") == 1) {
                            // clear removes every key in "Driver", including the "online" flag
                            // written by toggleOnline.
                            prefsEditor.clear();
                            prefsEditor.commit();
                            // keep the chosen language and push code after clearing the driver preferences
                            prefs.edit().putString("LANG", AppState.language).apply();
                            // Writes the push code back into the "Driver" file that was just
                            // cleared.
                            prefsEditor.putString("pushycode", AppState.pushyToken);
                            prefsEditor.commit();

                            // Stops location tracking, opens SignIn and finishes this screen so
                            // back does not return to it.
                            Intent serviceIntent = new Intent(Accepted.this, LocationService.class);
                            stopService(serviceIntent);
                            startActivity(new Intent(Accepted.this, SignIn.class));
                            finish();
                        } else if (json.getInt("status") != 1) {
                            // Any other status shows the server's message, and the driver stays
                            // signed in.
                            DialogHelper.showTextDialog(Accepted.this, json.getString("message"));
                        }

                    }
                } else {
                    showConnectionError();
                }
            } catch (JSONException e) {
                showConnectionError();
                e.printStackTrace();
            }
        }
    }
    class AvailabilityTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Starting from "" rather than null means a failed connection leaves an empty string.
            // JSONObject rejects it, so that failure goes through the catch branch with its
            // message, showConnectionError and revert.
            responseBody = "";
            try {
                URL url = new URL(AppState.baseUrl + "changeAvailability");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                requestWriter.write(availabilityBody);
                requestWriter.flush();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();

                String replyLine;
                while ((replyLine = reader.readLine()) != null) {
                    builder.append(replyLine);
                }
                reader.close();
                inputStreamReader.close();
                responseBody = builder.toString();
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
            try {
                if (responseBody != null) {
                    JSONObject json = new JSONObject(responseBody.trim());
                    // On status 1 the change is kept: the server's message is shown as a toast,
                    // and nothing is reverted.
                    if (json.getInt("status") == 1) {
                        Toast.makeText(Accepted.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        // AppState.online already holds the value just sent, so the location
                        // service is started only when the driver went online and stopped only
                        // when they went offline.
                        if (AppState.online) {
                            startService(new Intent(Accepted.this, LocationService.class));
                        } else {
                            Intent serviceIntent = new Intent(Accepted.this, LocationService.class);
                            stopService(serviceIntent);
                        }
                    } else if (json.getInt("status") == -1) {
                        DialogHelper.showTextDialog(Accepted.this, json.getString("message"));
                        toggleOnline();

                    }
                } else {
                    // A null reply is handled like a connection failure, and the tap is reverted.
                    DialogHelper.showMessage(Accepted.this, R.string.connectionError);
                    showConnectionError();
                    toggleOnline();
                }
            } catch (JSONException e) {
                // An unreadable reply also reverts the tap, so local state matches the last value
                // the server accepted.
                DialogHelper.showMessage(Accepted.this, R.string.connectionError);
                showConnectionError();
                toggleOnline();
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onStop() {
        // Closing the drawer on stop means the screen shows it shut when the driver comes back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        super.onStop();

    }
    /**
     * getView reads AppState.jobs by position instead of calling getItem. Both refer to the same
     * list passed to the constructor.
     */
    class OrdersAdapter extends ArrayAdapter {
        public OrdersAdapter(Context context, int resource, ArrayList<AppState.Job> jobs) {
            super(context, resource, jobs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing convertView, so every field is set
            // from scratch for each position.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_accepted, null);
            TextView jobNumberText = (TextView) rowView.findViewById(R.id.textView4);
            TextView pickupNameText = (TextView) rowView.findViewById(R.id.textView7);
            TextView destinationText = (TextView) rowView.findViewById(R.id.textView9);
            TextView notesText = (TextView) rowView.findViewById(R.id.textView11);
            TextView statusText = (TextView) rowView.findViewById(R.id.textView5);
            TextView priceText = (TextView) rowView.findViewById(R.id.textView17);
            TextView paymentText = (TextView) rowView.findViewById(R.id.textView13);
            TextView paidText = (TextView) rowView.findViewById(R.id.textView15);

            // Row title is updatedAt with localized digits, then a dash, then the job id; for id
            // "42" the text ends in "-42".
            jobNumberText.setText(AppState.localizeDigits(AppState.jobs.get(position).updatedAt) + "-" + AppState.jobs.get(position).id);

            // A JSON null pickup name arrives as the text "null" and is shown as "-".
            if (!AppState.jobs.get(position).pickupName.equals("null")) {
                pickupNameText.setText(AppState.jobs.get(position).pickupName);

            } else {
                pickupNameText.setText("-");
            }
            destinationText.setText(AppState.jobs.get(position).destinationName);
            jobNumberText.setText(AppState.localizeDigits(AppState.jobs.get(position).updatedAt) + "-" + AppState.jobs.get(position).id);
            statusText.setText(AppState.jobs.get(position).statusDriver);
            // Price goes through formatPrice, then localizeDigits, then a space and
            // AppState.currency are appended.
            priceText.setText(AppState.localizeDigits(AppState.formatPrice(AppState.jobs.get(position).totalPrice))+" "+AppState.currency);
            // Only payment methods 1 and 2 get a label. Any other value leaves the payment and
            // paid text as the layout defines them.
            if (AppState.jobs.get(position).paymentMethod == 1) {
                paymentText.setText(R.string.myfatourah);
                // Paid 1 shows a green yes and paid 0 a red no. Any other value leaves the paid
                // text unchanged.
                if (AppState.jobs.get(position).paid == 1) {
                    paidText.setText(R.string.yes2);
                    int color = getResources().getColor(R.color.lightgreen);
                    paidText.setTextColor(color);
                } else if (AppState.jobs.get(position).paid == 0) {
                    paidText.setText(R.string.no2);
                    int color = getResources().getColor(R.color.red);
                    paidText.setTextColor(color);
                }
            } else if (AppState.jobs.get(position).paymentMethod == 2) {
                paymentText.setText(R.string.cash);
                if (AppState.jobs.get(position).paid == 1) {
                    paidText.setText(R.string.yes2);
                    int color = getResources().getColor(R.color.lightgreen);
                    paidText.setTextColor(color);
                } else if (AppState.jobs.get(position).paid == 0) {
                    paidText.setText(R.string.no2);
                    int color = getResources().getColor(R.color.red);
                    paidText.setTextColor(color);

                }

            }
            // Empty notes show "-" so the row never has a blank field.
            if (AppState.jobs.get(position).notes.equals("") || AppState.jobs.get(position).notes.equals(null)) {
                notesText.setText("-");
            } else {
                notesText.setText(AppState.jobs.get(position).notes);

            }
            return rowView;
        }
    }
    /**
     * Posts requestBody to "getJobs" and rebuilds AppState.jobs from the "data" array.
     */
    class JobsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(AppState.baseUrl + "getJobs");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                requestWriter.write(requestBody);
                requestWriter.flush();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();

                String replyLine;
                while ((replyLine = reader.readLine()) != null) {
                    builder.append(replyLine);
                }
                reader.close();
                inputStreamReader.close();
                responseBody = builder.toString();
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
            try {
                if (responseBody != null) {
                    JSONObject json = new JSONObject(responseBody.trim());
                    // Status 1 means the job list is in "data" and can be rebuilt.
                    if (json.getInt("status") == 1) {
                        // "data" is read as a string and parsed again; Android's getString returns
                        // an array's JSON text, so the result holds the same items.
                        JSONArray array = new JSONArray(json.getString("data"));
                        // The list is cleared before parsing. If a later job fails to parse,
                        // AppState.jobs keeps only the jobs before it, and the catch shows a
                        // connection error without reaching setAdapter below.
                        AppState.jobs.clear();
                        if (array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonJob = array.getJSONObject(i);
                                AppState.Job job = new AppState.Job();
                                job.id = jsonJob.getString("id");
                                job.uniqueNumber = jsonJob.getString("unique_number");
                                job.pickupName = jsonJob.getString("pickup_name");
                                job.pickupPhone = jsonJob.getString("pickup_phone");
                                job.pickupAddress = jsonJob.getString("pickup_address");
                                job.pickupLatitude = jsonJob.getString("pickup_latitude");
                                job.pickupLongitude = jsonJob.getString("pickup_longitude");
                                job.destinationName = jsonJob.getString("destination_name");
                                job.destinationPhone = jsonJob.getString("destination_phone");
                                job.paid=jsonJob.getInt("paid");
                                job.paymentMethod=jsonJob.getInt("payment_method");
                                job.totalPrice=jsonJob.getDouble("total_price");
                                // An image_address that is JSON null becomes "" rather than the
                                // text "null".
                                job.imageAddress = !jsonJob.getString("image_address").equals(null) && !jsonJob.getString("image_address").equals("null") ? jsonJob.getString("image_address") : "";

                                // destination_area must be a JSON object, or getJSONObject throws.
                                // The English name is used only when AppState.language is "en";
                                // every other language takes name_ar.
                                JSONObject destinationArea = new JSONObject(String.valueOf(jsonJob.getJSONObject("destination_area")));
                                if (AppState.language.equals("en")) {
                                    if (!destinationArea.getString("name_en").equals("null")) {
                                        job.destinationArea = destinationArea.getString("name_en");
                                    } else {
                                        job.destinationArea = "-";
                                    }
                                } else {
                                    if (!destinationArea.getString("name_ar").equals("null")) {
                                        job.destinationArea = destinationArea.getString("name_ar");
                                    } else {
                                        job.destinationArea = "-";
                                    }
                                }
                                // Each optional address part maps the text "null" to "-", so these
                                // fields never show the word "null".
                                if (jsonJob.getString("destination_block").equals("null")) {
                                    job.destinationBlock = "-";
                                } else {
                                    job.destinationBlock = jsonJob.getString("destination_block");
                                }
                                if (jsonJob.getString("destination_street").equals("null")) {
                                    job.destinationStreet = "-";
                                } else {
                                    job.destinationStreet = jsonJob.getString("destination_street");
                                }
                                if (jsonJob.getString("destination_jadda").equals("null")) {
                                    job.destinationJadda = "-";
                                } else {
                                    job.destinationJadda = jsonJob.getString("destination_jadda");
                                }
                                if (jsonJob.getString("destination_building_number").equals("null")) {
                                    job.destinationBuildingNumber = "-";
                                } else {
                                    job.destinationBuildingNumber = jsonJob.getString("destination_building_number");
                                }
                                if (jsonJob.getString("destination_place_type").equals("null")) {
                                    job.destinationPlaceType = "-";
                                } else {
                                    job.destinationPlaceType = jsonJob.getString("destination_place_type");
                                }
                                if (jsonJob.getString("destination_floor").equals("null")) {
                                    job.destinationFloor = "-";
                                } else {
                                    job.destinationFloor = jsonJob.getString("destination_floor");
                                }
                                if (jsonJob.getString("destination_extra_info").equals("null")) {
                                    job.destinationExtraInfo = "-";
                                } else {
                                    job.destinationExtraInfo = jsonJob.getString("destination_extra_info");
                                }
                                // Latitude and longitude are kept exactly as received, including
                                // the text "null", which requestRoutes checks before building a
                                // URL.
                                job.destinationLatitude = jsonJob.getString("destination_latitude");
                                job.destinationLongitude = jsonJob.getString("destination_longitude");
                                job.statusDriver = jsonJob.getString("status_driver");
                                job.status = jsonJob.getString("status");
                                job.updatedAt = jsonJob.getString("updated_at");
                                AppState.jobs.add(job);
                            }
                            // The adapter is attached only after the list is full, and route
                            // requests then refer to positions in this list.
                            progressBar.setVisibility(View.INVISIBLE);
                            ordersList.setAdapter(ordersAdapter);
                            requestRoutes();
                        } else {
                            // An empty array shows the server's message, and retry stays hidden
                            // because nothing failed.
                            emptyText.setText(json.getString("message"));
                            ordersList.setEmptyView(emptyText);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (json.getInt("status") == -1) {
                        // Status -1 shows the server's message with retry visible, so the driver
                        // can ask again.
                        emptyText.setText(json.getString("message"));
                        ordersList.setEmptyView(emptyText);
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    } else if (json.getInt("status") == 205) {
                        emptyText.setText(R.string.notorder);
                        ordersList.setEmptyView(emptyText);
                        retryButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A null reply only shows a dialog and leaves the list area unchanged.
                    DialogHelper.showMessage(Accepted.this, R.string.connectionError);
                }
            } catch (JSONException e) {
                // Unreadable JSON shows the dialog and also switches the list area to the error
                // text with the retry button.
                DialogHelper.showMessage(Accepted.this, R.string.connectionError);
                showConnectionError();
                e.printStackTrace();
            }
        }
    }

}
