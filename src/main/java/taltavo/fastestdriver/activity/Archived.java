/*
 * Hosts a screen titled R.string.archived, with a drawer menu, an online switch and a container
 * holding an OrdersListFragment. attachBaseContext and setAppLanguage apply the saved language
 * before the layout is inflated. onCreate then binds the views, creates the "Driver" preference
 * editor, fills the driver header, adds the fragment and gives each menu item a listener that
 * holds this activity. AvailabilityTask and LogoutTask share requestBody and responseText: callers
 * set requestBody before execute, the background step writes responseText, and onPostExecute reads
 * it on the main thread. toggleOnline keeps the switch, AppState.online, the stored flag and the
 * status icon in step.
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
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import taltavo.fastestdriver.LocationService;
import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.cancelled.OrdersListFragment;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Archived extends AppCompatActivity {
    private ImageView menuImage;
    private LinearLayout languageButton;
    private ImageView statusImage;
    private TextView titleText, driverIdText, driverNameText;
    private LinearLayout menuButton;
    private TabLayout tabLayout;
    private LinearLayout newOrdersButton, archivedButton, changePasswordButton;
    private LinearLayout acceptedButton,onlineButton;
    private LinearLayout settingButton, aboutButton;
    private LinearLayout contactButton,notifButton;
    private LinearLayout logoutButton;

    private TabItem acceptedTab,cancelledTab;
    android.support.v4.app.FragmentManager fragmentManager;
    android.support.v4.app.FragmentTransaction fragmentTransaction;
    /**
     * Default shared preferences, used for "LANG". The session values live in the separate
     * "Driver" store, which is reached through prefsEditor.
     */
    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    DrawerLayout drawerLayout;

    private CircleImageView profileImage;

    private SwitchCompat onlineSwitch;
    /**
     * JSON body posted by the next AvailabilityTask or LogoutTask. It must be set before execute,
     * because the task reads it in the background.
     */
    String requestBody;
    /**
     * Server reply written by whichever task ran last. Each task resets it at the start of its
     * background step.
     */
    private String responseText;
    /**
     * Language read in attachBaseContext from "LANG", falling back to AppState.language, and used
     * to wrap the base context.
     */
    String language;

    /**
     * Must run after setContentView, or findViewById returns null. The transaction begun here is
     * superseded, because onCreate begins a fresh one before adding the fragment.
     */
    private void initViews(){
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        statusImage = (ImageView) findViewById(R.id.imagestatus);
        menuButton = (LinearLayout) findViewById(R.id.menuclick);
        tabLayout = (TabLayout) findViewById(R.id.searchtab);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        onlineSwitch = (SwitchCompat) findViewById(R.id.switch1);
        languageButton = (LinearLayout) findViewById(R.id.language);
        menuImage = (ImageView) findViewById(R.id.imagemenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        menuImage = (ImageView) findViewById(R.id.imagemenu);
        newOrdersButton = (LinearLayout) findViewById(R.id.neworders);
        archivedButton = (LinearLayout) findViewById(R.id.archived);
        acceptedButton = (LinearLayout) findViewById(R.id.accepted);
        settingButton = (LinearLayout) findViewById(R.id.setting);
        changePasswordButton = (LinearLayout) findViewById(R.id.changepass);
        onlineButton = (LinearLayout) findViewById(R.id.online);
        notifButton = (LinearLayout) findViewById(R.id.notif);
        logoutButton = (LinearLayout) findViewById(R.id.logout);
        acceptedTab = (TabItem) findViewById(R.id.tabItemaccepted);
        cancelledTab = (TabItem) findViewById(R.id.tabItemcancelled);
        driverIdText = (TextView) findViewById(R.id.textView9);
        profileImage = (CircleImageView)findViewById(R.id.profile_image2);
        driverNameText = (TextView) findViewById(R.id.textView103);
        aboutButton = (LinearLayout)findViewById(R.id.about);
        contactButton = (LinearLayout)findViewById(R.id.contact);
    }
    /**
     * Same sequence as in AboutUS. Fonts and locale follow the argument, while AppState.language
     * is reloaded from "LANG" (default "en"). A second pass then sets the layout direction on API
     * 17 and above.
     */
    public void setAppLanguage(String language) {
        LocaleUtil.applyDefaultFonts(this, language);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = prefs.getString("LANG", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale);
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Runs before onCreate, so every resource lookup goes through a context that already carries
     * the saved language. The stored "LANG" wins, and AppState.language is only the fallback.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = prefs.getString("LANG", AppState.language);
        ContextWrapper newContext = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(newContext);
    }
    /**
     * LogoutTask calls this on a missing or unparsable reply. Its body is empty, so a failed
     * logout leaves the screen as it is.
     */
    public void onRequestFailed() {
    }
    /**
     * Posts requestBody to changeAvailability. On status 1 it shows the server message and starts
     * or stops LocationService to match AppState.online. On status -1 it shows the message and
     * calls toggleOnline to undo the switch.
     */
    class AvailabilityTask extends AsyncTask {

        protected Object doInBackground(Object[] objects) {
            // Reset to "" rather than null, so a failed request reaches onPostExecute as an empty
            // string. new JSONObject("") then throws JSONException, and the catch path shows the
            // connection error and reverts the switch.
            responseText = "";
            try {
                URL url = new URL(AppState.baseUrl + "changeAvailability");
                URLConnection urlConnection = url.openConnection();
                // setDoOutput makes the connection send a body, which turns an HTTP request into a
                // POST.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();
                InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                streamReader.close();
                responseText = stringBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (responseText != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText.trim());
                    // Status values other than 1 and -1 are ignored: no message, no revert and no
                    // change to the service.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(Archived.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // AppState.online is the value that requestAvailability put into the body,
                        // so the location service follows what the server just accepted.
                        if (AppState.online) {
                            startService(new Intent(Archived.this, LocationService.class));
                        } else {
                            stopService(new Intent(Archived.this, LocationService.class));
                        }
                    } else if (jsonObject.getInt("status") == -1) {
                        DialogHelper.showTextDialog(Archived.this, jsonObject.getString("message"));
                        toggleOnline();
                    }
                } catch (JSONException e) {
                    DialogHelper.showMessage(Archived.this, R.string.connectionError);
                    toggleOnline();
                    e.printStackTrace();
                }
            } else {
                DialogHelper.showMessage(Archived.this, R.string.connectionError);
                toggleOnline();
            }
        }
    }

    class LogoutTask extends AsyncTask {
        LogoutTask() {
        }

        /**
         * Clears responseText to null first, so a thrown error shows up in onPostExecute as null
         * and goes to onRequestFailed.
         */
        protected Object doInBackground(Object[] objects) {
            responseText = null;
            try {
                URLConnection urlConnection = new URL(AppState.baseUrl + "logout").openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();
                InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                streamReader.close();
                responseText = stringBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (responseText != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText.trim());
                    if (responseText != null) {
                        // On status 1 the whole "Driver" store is cleared and committed. LANG is
                        // then written to the default preferences, and the push token is put back
                        // under "pushycode", so language and push registration survive logout.
                        // LocationService is stopped before SignIn opens and this activity
                        // finishes. Any other status shows the server message and keeps the
                        // session.
                        if (jsonObject.getInt("status") == 1) {
                            prefsEditor.clear();
                            prefsEditor.commit();
                            prefs.edit().putString("LANG",AppState.language).apply();
                            prefsEditor.putString("pushycode",AppState.pushyToken);
                            prefsEditor.commit();
                            Intent intent = new Intent(Archived.this, LocationService.class);
                            stopService(intent);
                            startActivity(new Intent(Archived.this, SignIn.class));
                            finish();
                        } else if (jsonObject.getInt("status") != 1) {
                            DialogHelper.showTextDialog(Archived.this, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    onRequestFailed();
                    e.printStackTrace();
                }
            } else {
                onRequestFailed();
            }
        }
    }

    /**
     * Sends the current AppState.online. It must follow toggleOnline for the server to get the new
     * value; for example, going from online to offline posts availability false.
     */
    public void requestAvailability() {
        JSONObject data = new JSONObject();
        try {
            data.put("api_token", AppState.apiToken);
            data.put("availability", AppState.online);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = String.valueOf(data);
        new AvailabilityTask().execute();
    }
    /**
     * Flips the switch and copies the new value into AppState.online, the "online" flag in the
     * "Driver" store and the green or red status icon. Two calls restore the starting state, which
     * AvailabilityTask relies on to undo a rejected or failed change.
     */
    public void toggleOnline() {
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
    }

    /**
     * An open drawer takes the first back press. Otherwise the screen opens NewOrders and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }else {
            startActivity(new Intent(Archived.this, NewOrders.class));
            finish();
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind a transparent status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Called before setContentView, so inflation uses the chosen locale and layout direction.
        setAppLanguage(AppState.language);
        setContentView(R.layout.activity_archived);
        initViews();
        titleText.setText(R.string.archived);
        menuImage.setImageResource(R.drawable.hamberger_menu);
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        // The editor is created here, so toggleOnline and LogoutTask need onCreate to have reached
        // this line.
        prefsEditor = getSharedPreferences("Driver", MODE_PRIVATE).edit();

        driverIdText.setText(String.valueOf(AppState.driverId));
        driverNameText.setText(String.valueOf(AppState.name));
        // Picasso loads from AppState.imageBaseUrl plus the stored file name. With a null or empty
        // name, the layout's own image stays.
        if(AppState.profilePhoto!= null && !AppState.profilePhoto.equals("") ){
            Picasso.get().load(AppState.imageBaseUrl+AppState.profilePhoto).into(profileImage);
        }

        // The switch and icon start from AppState.online. This runs before any listener is
        // attached, so the initial setChecked sends no request.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
            onlineSwitch.setChecked(true);
        } else {
            statusImage.setImageResource(R.drawable.red);
            onlineSwitch.setChecked(false);
        }
        // A FragmentTransaction can be committed only once, so a fresh one carries the swap.
        // OrdersListFragment fills R.id.Relative, with R.anim.left as the enter animation and
        // R.anim.right as the exit animation.
        fragmentTransaction = fragmentManager.beginTransaction();
        OrdersListFragment ordersListFragment = new OrdersListFragment();
        fragmentTransaction.setCustomAnimations(R.anim.left,R.anim.right);
        fragmentTransaction.replace(R.id.Relative, ordersListFragment);
        fragmentTransaction.commit();

        // Each listener receives this activity and works on its fields and methods. They are
        // attached only after the views and prefsEditor exist.
        tabLayout.setOnTabSelectedListener(new ArchivedOrderTabListener(this));
        menuImage.setOnClickListener(new ArchivedDrawerToggleListener(this));
        onlineButton.setOnClickListener(new ArchivedOnlineToggleListener(this));
        newOrdersButton.setOnClickListener(new ArchivedNewOrdersListener(this));
        acceptedButton.setOnClickListener(new ArchivedAcceptedListener(this));
        archivedButton.setOnClickListener(new ArchivedDrawerClickListener(this));
        settingButton.setOnClickListener(new ArchivedSettingClickListener(this));
        notifButton.setOnClickListener(new ArchivedNotificationClickListener(this));
        aboutButton.setOnClickListener(new ArchivedAboutClickListener(this));
        contactButton.setOnClickListener(new ArchivedContactClickListener(this));
        changePasswordButton.setOnClickListener(new ArchivedChangePasswordListener(this));
        languageButton.setOnClickListener(new ArchivedLanguageToggleListener(this));
        logoutButton.setOnClickListener(new ArchivedLogoutClickListener(this));

    }

    @Override
    protected void onStop() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        super.onStop();
    }

}
