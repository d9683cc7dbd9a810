/*
 * Login screen that sends the driver's credentials to the server and stores the returned profile.
 * onCreate applies the locale, asks for storage permission and reads the push token from the
 * private "Driver" preferences; when none is stored, it registers for push in the background with
 * RegisterPushyTask, which saves the new token to the same file. LoginTask posts requestBody. On
 * status 1 it copies the profile into AppState and "Driver" and opens NewOrders; on -1 it shows
 * the server message; on -2 it re-registers push and repeats the same request.
 */
package taltavo.fastestdriver.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import me.pushy.sdk.Pushy;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn extends android.support.v7.app.AppCompatActivity {

    /**
     * JSON body that LoginTask writes unchanged. It must be assigned before LoginTask.execute, and
     * the -2 retry reuses the same value.
     */
    String requestBody;
    /**
     * Editor for the private "Driver" preferences. RegisterPushyTask commits the push token
     * through it on a background thread, and LoginTask commits the profile on the main thread.
     */
    private SharedPreferences.Editor editor;
    /**
     * Body of the last login reply. LoginTask clears it first and sets it only after the whole
     * reply is read, so null in onPostExecute means the request failed.
     */
    private String responseBody;
    private DisplayMetrics displayMetrics;
    TextInputEditText mobileInput;
    TextInputEditText passwordInput;
    Button loginButton;
    ProgressBar progressBar;
    private Button signUpButton;
    private TextView infoText;
    /**
     * Set by the first back press; while it is true, the next press leaves the screen.
     */
    boolean backPressedOnce=false;
    private SharedPreferences driverPreferences;

    private void bindViews() {

        mobileInput = (TextInputEditText) findViewById(R.id.editTextmail);
        passwordInput = (TextInputEditText) findViewById(R.id.editTextpass);
        loginButton = (Button) findViewById(R.id.button);
        signUpButton = (Button) findViewById(R.id.button2);
        infoText = (TextView) findViewById(R.id.textView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
    }

    /**
     * Sizes the login button and the info text from the screen width, leaving 15/80 of it as
     * margins and giving the button a height of 14/80 of its width, in integer math. For a 1080 px
     * screen: margins 16200/80 = 202, width 878, height 12292/80 = 153.
     */
    private void resizeButtons() {

        int margins = 15 * displayMetrics.widthPixels / 80;
        loginButton.getLayoutParams().width = displayMetrics.widthPixels - margins;
        infoText.getLayoutParams().width = displayMetrics.widthPixels - margins;
        loginButton.getLayoutParams().height = 14 * (displayMetrics.widthPixels - margins) / 80;
    }

    private SharedPreferences preferences;
    private String language;

    /**
     * Applies the argument as the locale. AppState.language is re-read from stored LANG
     * (default "en") and may differ from the argument. The second update sets layout direction for
     * right-to-left languages on API 17 and up.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyLocale(String lang){
        LocaleUtil.applyDefaultFonts(this,lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the stored value, not lang. With "fr" passed from onCreate and LANG unset, the
        // locale becomes French while AppState.language becomes "en".
        AppState.language = preferences.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        Configuration config = new Configuration();

        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

    }

    /**
     * Wraps the base context with stored LANG before onCreate; here it defaults to "en" rather
     * than to AppState.language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = preferences.getString("LANG", "en");
        super.attachBaseContext(LocaleUtil.wrapContextWithLocale(newBase, language));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Must run before setContentView so that inflated strings and the layout direction follow
        // the language.
        applyLocale(AppState.language);
        setContentView(R.layout.activity_sign_in);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only WRITE_EXTERNAL_STORAGE is checked, but read and write are requested together under
        // request code 0. This activity does not override the permission result.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Storage permission is missing, ask for it
            android.support.v4.app.ActivityCompat.requestPermissions(SignIn.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        driverPreferences=getSharedPreferences("Driver",MODE_PRIVATE);
        // The token defaults to the marker "empty" when none was saved; that marker triggers
        // registration below.
        AppState.pushyToken = driverPreferences.getString("pushycode", "empty");

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        bindViews();
        resizeButtons();

        b.f.a_2.a(AppState.serviceAppId,AppState.serviceAppKey);

        progressBar.setVisibility(View.INVISIBLE);

        // Same "Driver" file as driverPreferences.
        editor = getSharedPreferences("Driver", MODE_PRIVATE).edit();

        // Registration runs only when no token is stored; a stored token is reused without
        // checking it with Pushy.
        if(AppState.pushyToken.equals("empty")) {

            AsyncTask<Void, Void, Exception> task;

            if (!Pushy.isRegistered(SignIn.this)) {
                // Register the device for notifications
                task = new SignIn.RegisterPushyTask();
            } else {
                // A device that is still registered but has no saved token is unregistered first,
                // so register returns a token that is then saved.
                Pushy.unregister(SignIn.this);
                task = new SignIn.RegisterPushyTask();
            }
            // Start the task
            task.execute();
        }

        signUpButton.setOnClickListener(new OpenRegisterListener(this));

        infoText.setOnClickListener(new OpenVerifyNumberListener(this));

        loginButton.setOnClickListener(new SignInClickListener(this));
    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce){

            super.onBackPressed();
            return;

        }
        // The first press only sets the flag and shows a toast; ResetSignInFlagRunnable is posted
        // on the main thread to run 2000 ms later.
        this.backPressedOnce=true;
        Toast.makeText(this, R.string.doubletab, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new ResetSignInFlagRunnable(this), 2000);

    }

    /**
     * Registers the device for push off the main thread and saves the token to AppState and to the
     * "Driver" file. Failures are returned rather than thrown, so onPostExecute receives null on
     * success or the exception. The base onPostExecute ignores it, and the -2 branch overrides it.
     */
    class RegisterPushyTask extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                AppState.pushyToken = Pushy.register(getApplicationContext());
                editor.putString("pushycode",AppState.pushyToken);
                // commit blocks until the write is done, here on the background thread, so the
                // token is on disk before onPostExecute runs.
                editor.commit();
            } catch (Exception exc) {
                return exc;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exc) {
        }
    }

    /**
     * Posts requestBody as UTF-8 JSON to baseUrl + "login". requestBody must be set before
     * execute.
     */
    class LoginTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {

            // Cleared first so that a reply from an earlier run is never handled again.
            responseBody = null;
            try {
                URL url = new URL(AppState.baseUrl + "login");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"UTF-8");
                wr.write(requestBody);
                wr.flush();
                wr.close();

                // For an HTTP URL, an error status makes getInputStream throw IOException. That
                // leaves responseBody null, and the connection error is shown.
                InputStreamReader inputStreamReader=new InputStreamReader(conn.getInputStream());

                // Get the response
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                inputStreamReader.close();

                responseBody = sb.toString();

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

            if (responseBody != null) {
                try {

                    // Trimmed so that surrounding whitespace does not break parsing. A body that
                    // is not JSON, or that lacks status, raises JSONException and shows the
                    // connection error.
                    JSONObject jsonObject = new JSONObject(responseBody.trim());

                    if (responseBody != null) {

                        if (jsonObject.getInt("status")==1) {

                            // Reading data as a string and parsing it again accepts it either as a
                            // nested object or as a JSON-encoded string.
                            JSONObject data=new JSONObject(jsonObject.getString("data"));

                            AppState.name = data.getString("name");
                            AppState.email = data.getString("email");
                            AppState.mobile = data.getString("mobile");
                            AppState.apiToken = data.getString("api_token");
                            AppState.plateNumber = data.getString("plate_number");
                            AppState.profilePhoto=data.getString("profile_photo");
                            AppState.licenceFile = data.getString("licence_file");
                            AppState.driverStatus = data.getString("status");
                            AppState.loggedIn = true;
                            // org.json returns the text "null" for a JSON null, so a null email
                            // becomes empty in AppState; the preference write below still stores
                            // the raw "null".
                            if (AppState.email.equals("null")) {
                                AppState.email = "";
                            }

                            // Only these six fields are persisted; profile_photo and status are
                            // kept in AppState only.
                            editor.putString("name", data.getString("name"));
                            editor.putString("email", data.getString("email"));
                            editor.putString("mobile", data.getString("mobile"));
                            editor.putString("token", data.getString("api_token"));
                            editor.putString("plate_number", data.getString("plate_number"));
                            editor.putString("licence_file", data.getString("licence_file"));
                            editor.commit();
                            // finish removes the sign-in screen, so back from NewOrders does not
                            // return here.
                            startActivity(new Intent(SignIn.this, NewOrders.class));
                            finish();


                        } else if (jsonObject.getInt("status")==-1) {

                            DialogHelper.showTextDialog(SignIn.this,jsonObject.getString("message"));

                        } else if (jsonObject.getInt("status")==-2) {

                            // Status -2 replaces the push registration, stores the new token, then
                            // repeats the same login request.
                            // RegisterPushyTask does this off the main thread; the login follows
                            // once it succeeds.
                            Pushy.unregister(SignIn.this);
                            new RegisterPushyTask() {
                                @Override
                                protected void onPostExecute(Exception exc) {
                                    // A failed re-registration ends the flow without retrying the
                                    // login.
                                    if (exc == null) {
                                        new LoginTask().execute();
                                    }
                                }
                            }.execute();

                        }

                    }

                } catch (JSONException e) {
                    DialogHelper.showMessage(SignIn.this, R.string.connectionError);
                    e.printStackTrace();
                }

            } else {
                DialogHelper.showMessage(SignIn.this, R.string.connectionError);
            }

            // Runs after every outcome, including success and the -2 path; a retried LoginTask
            // repeats this step when it completes.
            loginButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);

        }
    }
}
