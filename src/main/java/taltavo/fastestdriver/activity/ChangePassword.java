/*
 * Runs the change-password screen together with the driver navigation drawer, which holds the
 * online switch, the profile header and the menu entries. Three AsyncTasks post the text in
 * requestJson to endpoints under AppState.baseUrl and share responseText for the reply.
 * ChangePasswordTask opens NewOrders on success. AvailabilityTask starts or stops LocationService
 * to match AppState.online, or reverts the switch through toggleOnline on failure. LogoutTask
 * clears the "Driver" preferences except the push token, stops the service and opens SignIn.
 * attachBaseContext fixes the locale before onCreate, and onCreate must size the button only after
 * the display metrics and views exist.
 */
package taltavo.fastestdriver.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    private TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    TextInputEditText oldPasswordField, newPasswordField, confirmPasswordField;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Shared reply buffer for all three tasks; each task writes it in doInBackground and reads it
     * in onPostExecute.
     */
    private String responseText;
    /**
     * Request body shared by all three tasks; whoever starts a task must set it first, as
     * sendAvailability does for AvailabilityTask.
     */
    String requestJson;
    SharedPreferences preferences;
    String language;
    private ImageView statusImage, menuIcon;
    private SwitchCompat onlineSwitch;
    private LinearLayout onlineLayout, newOrdersLayout, acceptedLayout, notifLayout,
            archivedLayout, settingLayout, contactLayout, aboutLayout, menuButton, languageLayout, changePasswordLayout,
            logoutLayout;
    DrawerLayout drawerLayout;
    /**
     * Editor for the private "Driver" preferences file, created in onCreate; toggleOnline and
     * LogoutTask depend on it, so they only work after onCreate.
     */
    private SharedPreferences.Editor editor;
    private TextView nameText, idText, toolbarTitle;
    private CircleImageView profileImage;
    /**
     * Filled from the default display in onCreate, before setButtonSize reads its width.
     */
    private DisplayMetrics displayMetrics;

    private void initViews() {
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.etPasswordLayout);
        oldPasswordField = (TextInputEditText) findViewById(R.id.etPassword);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.etPasswordLayout1);
        newPasswordField = (TextInputEditText) findViewById(R.id.etPassword1);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.etPasswordLayout2);
        confirmPasswordField = (TextInputEditText) findViewById(R.id.etPassword2);
        submitButton = (Button) findViewById(R.id.button18);
        progressBar = (ProgressBar) findViewById(R.id.progressBar9);
        statusImage = (ImageView) findViewById(R.id.imagestatus);
        menuButton = (LinearLayout) findViewById(R.id.menuclick);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        onlineSwitch = (SwitchCompat) findViewById(R.id.switch1);
        languageLayout = (LinearLayout) findViewById(R.id.language);
        menuIcon = (ImageView) findViewById(R.id.imagemenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        newOrdersLayout = (LinearLayout) findViewById(R.id.neworders);
        archivedLayout = (LinearLayout) findViewById(R.id.archived);
        acceptedLayout = (LinearLayout) findViewById(R.id.accepted);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        changePasswordLayout = (LinearLayout) findViewById(R.id.changepass);
        onlineLayout = (LinearLayout) findViewById(R.id.online);
        notifLayout = (LinearLayout) findViewById(R.id.notif);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);
        nameText = (TextView) findViewById(R.id.textView9);
        profileImage = (CircleImageView) findViewById(R.id.profile_image2);
        idText = (TextView) findViewById(R.id.textView103);
        aboutLayout = (LinearLayout) findViewById(R.id.about);
        contactLayout = (LinearLayout) findViewById(R.id.contact);

    }
    /**
     * Button width is the screen width minus 15/80 of it, and height is 14/80 of that width. For
     * example, at 1080 px: margin = 202, width = 878, height = 153 (integer division). displayMetrics
     * must be filled before this is called.
     */
    private void setButtonSize() {
        int margin = (15 * displayMetrics.widthPixels) / 80;
        submitButton.getLayoutParams().width = displayMetrics.widthPixels - (margin);
        submitButton.getLayoutParams().height = ((displayMetrics.widthPixels - (margin)) * 14) / 80;
    }

    /**
     * Same steps as the locale setup on the reset screen. The stored "LANG" preference (default
     * "en") overwrites AppState.language, while the resources use the lang argument.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this,lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics());

    }

    /**
     * Runs before onCreate. The stored "LANG" value wins and falls back to AppState.language; the
     * wrapped context gives this activity's resources that locale from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        preferences = PreferenceManager.getDefaultSharedPreferences(base);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper context = LocaleUtil.wrapContextWithLocale(base, language);
        LocaleUtil.applyDefaultFonts(base, language);
        super.attachBaseContext(context);
    }

    public void showConnectionError() {
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    /**
     * Builds {"api_token", "availability"} from AppState and starts AvailabilityTask. With
     * org.json, putting a null value removes the key, so a null token is left out of the body.
     */
    public void sendAvailability() {
        JSONObject availabilityJson = new JSONObject();
        try {
            availabilityJson.put("api_token", AppState.apiToken);
            availabilityJson.put("availability", AppState.online);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJson = String.valueOf(availabilityJson);
        ChangePassword.AvailabilityTask availabilityTask = new ChangePassword.AvailabilityTask();
        availabilityTask.execute();
    }

    /**
     * Flips the switch, AppState.online, the persisted "online" flag and the status icon together.
     * commit writes synchronously, and nothing is sent to the server here. AvailabilityTask uses
     * it to undo a change the server refused.
     */
    public void toggleOnline() {
        if (onlineSwitch.isChecked()) {
            onlineSwitch.setChecked(false);
            AppState.online = false;
            editor.putBoolean("online", AppState.online);
            editor.commit();
            statusImage.setImageResource(R.drawable.red);
        } else {
            if (onlineSwitch.isChecked()) {
                return;
            }
            onlineSwitch.setChecked(true);
            AppState.online = true;
            editor.putBoolean("online", AppState.online);
            editor.commit();
            statusImage.setImageResource(R.drawable.green);

        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise back always opens NewOrders and finishes this
        // screen, instead of returning to whatever screen came before.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(ChangePassword.this, NewOrders.class);
            startActivity(intent);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window extend under the system bars on API 19 and above.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);}
        // Locale is applied before inflation so strings and layout direction match.
        setLocale(AppState.language);
        setContentView(R.layout.activity_change_password);
        // Order matters: metrics are read before setButtonSize uses them, and initViews must bind
        // submitButton before it is resized.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initViews();
        setButtonSize();
        // Hidden until a change-password request is running; ChangePasswordTask hides it again
        // when done.
        progressBar.setVisibility(View.INVISIBLE);
        toolbarTitle.setText(R.string.changepass);
        menuIcon.setImageResource(R.drawable.hamberger_menu);
        // Transparent scrim, so the content behind an open drawer is not dimmed.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        editor = this.getSharedPreferences("Driver", Context.MODE_PRIVATE).edit();
        nameText.setText(String.valueOf(AppState.name));
        idText.setText(String.valueOf(AppState.driverId));
        // The photo is loaded only when a non-empty file name exists; the URL is imageBaseUrl
        // followed by that name.
        if (AppState.profilePhoto != null && !AppState.profilePhoto.equals("")) {
            Picasso.get().load(AppState.imageBaseUrl + AppState.profilePhoto).into(profileImage);
        }
        // Switch and status icon start out matching the in-memory online flag.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
            onlineSwitch.setChecked(true);
        } else {
            statusImage.setImageResource(R.drawable.red);
            onlineSwitch.setChecked(false);
        }
        // Every listener is given this activity so it can reach its views, fields and tasks.
        menuIcon.setOnClickListener(new ChangePasswordDrawerToggleListener(this));
        submitButton.setOnClickListener(new SubmitPasswordChangeListener(this));
        onlineLayout.setOnClickListener(new ChangePasswordOnlineToggleListener(this));
        newOrdersLayout.setOnClickListener(new OpenNewOrdersFromPasswordListener(this));
        acceptedLayout.setOnClickListener(new OpenAcceptedFromPasswordListener(this));
        archivedLayout.setOnClickListener(new OpenArchivedFromPasswordListener(this));
        settingLayout.setOnClickListener(new OpenSettingsFromPasswordListener(this));
        notifLayout.setOnClickListener(new ChangePasswordNotificationListener(this));
        aboutLayout.setOnClickListener(new ChangePasswordAboutListener(this));
        contactLayout.setOnClickListener(new ChangePasswordContactUsListener(this));
        changePasswordLayout.setOnClickListener(new ChangePasswordCloseDrawerListener(this));
        languageLayout.setOnClickListener(new ChangePasswordLanguageToggleListener(this));
        logoutLayout.setOnClickListener(new ChangePasswordLogoutListener(this));
    }

    @Override
    protected void onStop() {
        // Closes the drawer when the screen is no longer visible, so it is shut on return.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        super.onStop();
    }

    class ChangePasswordTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Cleared first so a failed connection leaves null, which onPostExecute reports as a
            // connection error.
            responseText = null;
            try {
                URL url = new URL(AppState.baseUrl + "changePassword");
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
                // requestJson must hold the change-password body at this point.
                out.write(requestJson);
                out.flush();
                out.close();

                InputStreamReader inputStreamReader = new InputStreamReader(con.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                while ((inputStr = bufferedReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                bufferedReader.close();
                inputStreamReader.close();
                responseText = responseStrBuilder.toString();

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

            if (responseText != null) {

                try {
                    JSONObject jsonObject = new JSONObject(responseText.trim());
                    if (responseText != null) {
                        // Status 1 opens NewOrders and finishes this screen, and -1 shows the
                        // server's message. Any other status only re-enables the controls below.
                        if (jsonObject.getInt("status") == 1) {
                            Intent intent = new Intent(ChangePassword.this, NewOrders.class);
                            startActivity(intent);
                            finish();
                        } else if (jsonObject.getInt("status") == -1) {
                            DialogHelper.showTextDialog(ChangePassword.this, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(ChangePassword.this, R.string.connectionError);
                }
            } else
                DialogHelper.showMessage(ChangePassword.this, R.string.connectionError);
            // Runs on every path, so the button is usable again and the spinner hidden whatever
            // the outcome.
            submitButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    class AvailabilityTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Starts as an empty string, so after a failed connection the null check passes and
            // new JSONObject("") throws, which lands in the connection-error catch below.
            responseText = "";
            try {
                URL url = new URL(AppState.baseUrl + "changeAvailability");
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
                out.write(requestJson);
                out.flush();
                out.close();

                InputStreamReader inputStreamReader = new InputStreamReader(con.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                while ((inputStr = bufferedReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                bufferedReader.close();
                inputStreamReader.close();
                responseText = responseStrBuilder.toString();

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
            if (responseText != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText.trim());
                    // AppState.online already holds the requested state when this runs, so success
                    // starts LocationService when going online and stops it when going offline.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(ChangePassword.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (AppState.online){
                            Intent intent = new Intent(ChangePassword.this, LocationService.class);
                            startService(intent);
                        }
                        else{
                            Intent intent = new Intent(ChangePassword.this, LocationService.class);
                            stopService(intent);
                        }
                    } else if (jsonObject.getInt("status") == -1) {
                        DialogHelper.showTextDialog(ChangePassword.this, jsonObject.getString("message"));
                        toggleOnline();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showConnectionError();
                    // Unparseable reply: the same revert as a refusal, after the error dialog.
                    toggleOnline();
                }
            } else {
                showConnectionError();
                // No reply at all: the local online state is also reverted.
                toggleOnline();
            }
        }
    }

    class LogoutTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Cleared first so a failed request leaves null and shows a connection error.
            responseText = null;
            try {
                URL url = new URL(AppState.baseUrl + "logout");
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
                // requestJson must hold the logout body when this runs.
                out.write(requestJson);
                out.flush();
                out.close();

                InputStreamReader inputStreamReader = new InputStreamReader(con.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                while ((inputStr = bufferedReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                bufferedReader.close();
                inputStreamReader.close();
                responseText = responseStrBuilder.toString();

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
            if (responseText != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseText.trim());
                    if (responseText != null) {
                        if (jsonObject.getInt("status") == 1) {
                            // Wipes the whole "Driver" file, then re-adds the push token so it
                            // survives logout. LANG is written to the default preferences, which
                            // are a separate file that this clear leaves untouched.
                            editor.clear();
                            editor.commit();
                            preferences.edit().putString("LANG", AppState.language).apply();
                            editor.putString("pushycode", AppState.pushyToken);
                            editor.commit();
                            // Location updates stop once the driver is logged out.
                            Intent intent = new Intent(ChangePassword.this, LocationService.class);
                            stopService(intent);
                            Intent signInIntent = new Intent(ChangePassword.this, SignIn.class);
                            startActivity(signInIntent);
                            finish();
                        } else if (jsonObject.getInt("status") != 1) {
                            DialogHelper.showTextDialog(ChangePassword.this, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else
                showConnectionError();

        }
    }
}
