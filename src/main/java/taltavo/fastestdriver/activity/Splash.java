/*
 * Launch screen that restores the saved driver session and opens the right first screen. onCreate
 * applies the stored language, records the screen size, sizes the logo and loads the saved driver
 * fields from the "Driver" preferences into AppState, then starts the permission chain. Storage,
 * fine location and camera are requested one at a time, and once all are granted runSessionCheck
 * starts SessionCheckTask. That task opens SignIn when no sign-in was saved, or else fills
 * requestBody and starts InitializeAppTask. InitializeAppTask posts the token to initializeApp
 * and, depending on the reply's status, opens NewOrders, shows a message, or clears the session
 * and opens SignIn.
 */
package taltavo.fastestdriver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Splash extends android.support.v7.app.AppCompatActivity {
    /**
     * Filled in onCreate; only its pixel width and height are copied into AppState.
     */
    DisplayMetrics metrics;
    /**
     * JSON body for initializeApp. SessionCheckTask writes it before starting InitializeAppTask,
     * which reads it on its background thread.
     */
    private String requestBody;
    /**
     * Raw initializeApp reply, with its lines joined without separators. It stays null when the
     * request fails, and onPostExecute treats null as a connection error.
     */
    private String responseBody;
    /**
     * Default shared preferences, which hold LANG; setLocale reassigns this field on every call.
     */
    private SharedPreferences prefs;
    /**
     * Editor for the "Driver" preferences, created in onCreate and used by InitializeAppTask to
     * store photo paths or to clear the session.
     */
    private SharedPreferences.Editor editor;
    /**
     * Logo container scaled by resizeLogo; it must be found in onCreate before that call.
     */
    private LinearLayout logoLayout;


    /**
     * Checks storage, then fine location, then camera, and requests only the first one missing,
     * using request codes 1, 2 and 3. onRequestPermissionsResult continues the chain from there.
     * For example, with storage granted and location missing, only location is requested, with
     * code 2.
     */
    private void checkPermissions() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_DENIED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_DENIED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_DENIED) {
                    runSessionCheck();

                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            3);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    private void resizeLogo() {
        // Width and height use the same formula, so the logo stays square. Multiplying before
        // dividing keeps integer precision: a 1920 px screen gives 22 * 1920 / 167 = 252 px. This
        // reads AppState.screenHeight, so it must run after onCreate has stored the display
        // metrics.
        logoLayout.getLayoutParams().width = 22 * AppState.screenHeight / 167;
        logoLayout.getLayoutParams().height = 22 * AppState.screenHeight / 167;
    }

    /**
     * Applies lang to the fonts, the default Locale and the app resources, so strings and layouts
     * loaded afterwards use that language.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // AppState.language comes from the stored preference, not from the lang argument.
        AppState.language = prefs.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        getResources().updateConfiguration(conf,
                getResources().getDisplayMetrics());
        // The second pass reads back the updated resource configuration and, from API 17 on, sets
        // the layout direction from the locale, so right-to-left languages mirror the layout.
        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }

    /**
     * Shows a one-button dialog with the connection error text. The button is wired to
     * SplashRetryDialogListener with this activity and the dialog. Used when initializeApp gives
     * no reply, or a reply that cannot be read.
     */
    public void showConnectionError() {
        final Dialog connectionErrorDialog = new Dialog(Splash.this);
        connectionErrorDialog.setContentView(R.layout.dialog_view);

        final LinearLayout main = (LinearLayout) connectionErrorDialog.findViewById(R.id.main);
        final TextView txt = (TextView) connectionErrorDialog.findViewById(R.id.txt);
        final Button btn = (Button) connectionErrorDialog.findViewById(R.id.btn);


        txt.setText(R.string.connectionError);
        btn.setText(R.string.gotit);

        btn.setOnClickListener(new SplashRetryDialogListener(this, connectionErrorDialog));
        // A touch outside does not close the dialog, which leaves the button as the way on.
        connectionErrorDialog.setCanceledOnTouchOutside(false);

        connectionErrorDialog.show();
    }


    /**
     * Every caller reaches this with all three permissions granted: the chain asks for each one
     * only after the earlier ones were granted.
     */
    void runSessionCheck() {
        AsyncTask session = new SessionCheckTask();
        session.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, the window may extend past the screen's decor areas, so the splash can
        // draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The saved language, defaulting to "en", is applied before setContentView so the layout
        // inflates in that locale.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = prefs.getString("LANG", "en");
        setLocale(AppState.language);
        // When the launcher starts this activity in a task that already has other activities below
        // it, the activity finishes at once. The running task is left as it was instead of
        // restarting the splash flow.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        logoLayout = (LinearLayout) findViewById(R.id.linearlogo);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen size must be stored before resizeLogo, which reads AppState.screenHeight.
        AppState.screenWidth = metrics.widthPixels;
        AppState.screenHeight = metrics.heightPixels;

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The "Driver" editor is kept in a field for InitializeAppTask.
        SharedPreferences shared = getSharedPreferences("Driver", MODE_PRIVATE);
        editor = shared.edit();
        resizeLogo();
        try {
            // If the package lookup fails, AppState.versionName keeps its previous value.
            AppState.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Token and mobile default to "-1", which SessionCheckTask takes as no saved sign-in.
        // online defaults to true and pushycode to "empty".
        SharedPreferences driverPrefs = getSharedPreferences("Driver", MODE_PRIVATE);
        AppState.apiToken = driverPrefs.getString("token", "-1");
        AppState.mobile = driverPrefs.getString("mobile", "-1");
        AppState.name = driverPrefs.getString("name", "-1");
        AppState.email = driverPrefs.getString("email", "");
        AppState.online = driverPrefs.getBoolean("online", true);
        AppState.pushyToken = driverPrefs.getString("pushycode", "empty");
        AppState.plateNumber = driverPrefs.getString("plate_number", "");
        AppState.profileImageBase64 = driverPrefs.getString("ProfileBase64", "");
        AppState.licenceImageBase64 = driverPrefs.getString("LicenseBase64", "");
        AppState.profilePhoto = driverPrefs.getString("profile_photo", "");
        AppState.licenceFile = driverPrefs.getString("licence_file", "");
        AppState.language = prefs.getString("LANG", "en");

        // A stored literal "null" email becomes an empty string.
        if (AppState.email.equals("null"))
            AppState.email = "";

        // Glide plays the animated splash drawable in the image view while the checks run.
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.fastestanim)
                .into(imageView);

        // The permission chain runs last, after all state is loaded, because when every permission
        // is already granted it goes straight to the session check.
        checkPermissions();

    }

    /**
     * Continues the chain from checkPermissions. A grant moves on to the next missing permission,
     * and a denial finishes the activity. An empty result array leaves the screen as it is, with
     * nothing more requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage was granted. If location is already granted, checkPermissions runs
                    // again to check the camera; otherwise location is requested with code 2.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_DENIED) {
                        checkPermissions();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    }

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Splash.this.finish();
                }
                return;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Location was granted. The camera is checked directly here, and the session
                    // check starts if it is granted; storage is not checked again.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_DENIED) {
                        runSessionCheck();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
                    }

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Splash.this.finish();
                }
                return;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera is the last step, so the session check starts.
                    runSessionCheck();

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Splash.this.finish();
                }
                return;
            }
        }

    }


    /**
     * Waits 10 ms off the main thread, then decides on the main thread whether a saved session
     * exists.
     */
    class SessionCheckTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                Thread.sleep(10);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object object) {

            super.onPostExecute(object);
            // Either value still at its "-1" default means no saved sign-in, so SignIn opens
            // without contacting the server.
            if (AppState.mobile.equals("-1") || AppState.apiToken.equals("-1")) {
                startActivity(new Intent(Splash.this, SignIn.class));
                Splash.this.finish();

            } else {
                // Otherwise the body is {"api_token": token}. It goes into requestBody before
                // InitializeAppTask starts, because that task reads the field and takes no
                // parameter.
                JSONObject body = new JSONObject();
                try {
                    body.put("api_token", AppState.apiToken);

                } catch (JSONException e) {

                    e.printStackTrace();
                }


                requestBody = String.valueOf(body);
                AsyncTask task = new InitializeAppTask();

                task.execute();
            }
        }
    }


    /**
     * Posts requestBody to baseUrl plus "initializeApp" off the main thread, then acts on the
     * reply's status on the main thread.
     */
    class InitializeAppTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                URL url = new URL(AppState.baseUrl + "initializeApp");
                URLConnection conn = url.openConnection();
                // With setDoOutput the connection sends a request body, which for HTTP makes it a
                // POST.
                conn.setDoOutput(true);

                conn.setRequestProperty("content-type", "application/json; charset=utf-8");

                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();

                StringBuilder sb = new StringBuilder();

                // Read the output from the server
                InputStreamReader stream = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(stream);

                //Read data and save it
                String line;
                // Lines are appended without separators, so a reply over several lines is joined
                // into one before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);

                }

                reader.close();
                stream.close();
                responseBody = sb.toString();

            } catch (MalformedURLException e) {
                // On any I/O failure responseBody is never assigned, so after a failed first
                // request it is still null and onPostExecute shows the connection error.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            if (responseBody != null) {
                try {

                    JSONObject root = new JSONObject(responseBody.trim());

                    if (responseBody != null) {

                        // Status 1 parses the "data" field; a missing or unreadable data field
                        // shows the connection error instead of moving on. Any status other than
                        // 1, -1 and 401 does nothing and leaves the splash on screen.
                        if (root.getInt("status") == 1) {
                            try {
                                JSONObject data = new JSONObject(root.getString("data"));
                                try {
                                    // If data has no status, AppState.online keeps the value
                                    // loaded from preferences.
                                    AppState.online = data.getBoolean("status");

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                try {


                                    // These steps stop at the first missing key. Without
                                    // licence_file nothing changes. Without profile_photo,
                                    // AppState.licenceFile is already updated but neither value is
                                    // saved.
                                    AppState.licenceFile = data.getString("licence_file");
                                    editor.putString("profile_photo", data.getString("profile_photo"));
                                    editor.putString("licence_file", data.getString("licence_file"));
                                    editor.commit();

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                // base_api_image_path is optional. Without it,
                                // AppState.imageBaseUrl keeps its previous value.
                                try {
                                    AppState.imageBaseUrl = data.getString("base_api_image_path");
                                } catch (Exception e) {
                                    // ignored
                                }


                                // NewOrders opens whether or not the optional fields above were
                                // present.
                                startActivity(new Intent(Splash.this, NewOrders.class));
                                finish();

                            } catch (JSONException e) {
                                showConnectionError();
                                e.printStackTrace();
                            }


                        } else if (root.getInt("status") == -1) {
                            // Status -1 shows the server's message and leaves the splash open,
                            // with no further step.
                            DialogHelper.showTextDialog(Splash.this, root.getString("message"));

                        } else if (root.getInt("status") == 401) {
                            // Status 401 clears every "Driver" value, then puts pushycode back so
                            // the push token survives. It also saves LANG again in the default
                            // preferences and opens SignIn.
                            editor.clear();
                            editor.commit();
                            prefs.edit().putString("LANG", AppState.language).apply();
                            editor.putString("pushycode", AppState.pushyToken);
                            editor.commit();
                            startActivity(new Intent(Splash.this, SignIn.class));
                            finish();

                        }


                    }


                } catch (JSONException e) {
                    // Reached by unreadable JSON, a missing top-level status, or a -1 reply
                    // without a message.
                    showConnectionError();
                    e.printStackTrace();
                }

            } else {
                Splash.this.showConnectionError();
            }
        }


    }

}
