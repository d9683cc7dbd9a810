/*
 * Shows an about text fetched from the server in the app language, plus rate and privacy actions.
 * onCreate applies the locale, inflates the layout, binds the views and starts FetchAboutTask. The
 * task reads the aboutUs endpoint in the background into responseText. Its onPostExecute then runs
 * on the main thread, parses that text and fills aboutText. A null responseText marks a failed
 * request and leads to a connection-error dialog. Back or up navigation goes to NewOrders and
 * finishes this screen.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUS extends AppCompatActivity {
    private SharedPreferences prefs;
    private TextView aboutText;
    private TextView privacyLink;
    private ProgressBar loadingBar;
    private Button rateButton;
    /**
     * Raw body of the aboutUs response. The background step writes it and onPostExecute reads it.
     * It stays null when the request throws, which is how onPostExecute tells a failure apart.
     */
    private String responseText;

    class FetchAboutTask extends AsyncTask {
        FetchAboutTask() {
        }

        /**
         * Sends a GET to AppState.baseUrl + "aboutUs" with a JSON content type and joins the
         * body's lines with no separators. readLine drops the line breaks, which JSON parsing does
         * not need. Errors are only logged, which leaves responseText unset.
         */
        protected Object doInBackground(Object[] objects) {
            try {
                URLConnection urlConnection = new URL(AppState.baseUrl + "aboutUs").openConnection();
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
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
                AboutUS.this.responseText = stringBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // With no response, the loading bar is hidden and the connection error is shown.
            if (AboutUS.this.responseText != null) {
                AboutUS.this.loadingBar.setVisibility(View.GONE);
                try {
                    // The expected body is an object with an integer "status" and, when status is
                    // 1, a "data" object holding "en" and "ar" strings. Any other status leaves
                    // aboutText as laid out. A missing key throws JSONException, which is logged,
                    // and the text stays untouched.
                    JSONObject jsonObject = new JSONObject(AboutUS.this.responseText.trim());
                    if (AboutUS.this.responseText != null && jsonObject.getInt("status") == 1) {
                        JSONObject data = new JSONObject(String.valueOf(jsonObject.getJSONObject("data")));
                        // Arabic text is used only for "ar"; every other language, including
                        // unknown ones, falls back to the "en" string.
                        if (AppState.language.equals("en")) {
                            AboutUS.this.aboutText.setText(data.getString("en"));
                        } else if (AppState.language.equals("ar")) {
                            AboutUS.this.aboutText.setText(data.getString("ar"));
                        } else {
                            AboutUS.this.aboutText.setText(data.getString("en"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AboutUS.this.loadingBar.setVisibility(View.GONE);
                DialogHelper.showMessage(AboutUS.this, R.string.connectionError);
            }
        }
    }

    private void initViews() {
        this.aboutText = (TextView) findViewById(R.id.textView92);
        this.privacyLink = (TextView) findViewById(R.id.txt13);
        this.loadingBar = (ProgressBar) findViewById(R.id.progressBar9);
        this.rateButton = (Button) findViewById(R.id.button14);
    }

    /**
     * Applies fonts and locale for lang, and in the same call reloads AppState.language from the
     * "LANG" preference (default "en"). The locale follows the argument, not the reloaded value.
     * Example: with "ar" passed in and no stored LANG, the screen goes Arabic while
     * AppState.language becomes "en".
     */
    public void setAppLanguage(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = this.prefs.getString("LANG", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // A second pass on the live configuration sets the layout direction from the locale on API
        // 17 and above, so "ar" lays views out right to left.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * super.onBackPressed already finishes this activity, and NewOrders is then started
     * explicitly. Leaving this screen therefore lands on NewOrders rather than on whatever was
     * below it in the stack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NewOrders.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window extend under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The locale is applied before setContentView so that inflation picks the chosen
        // language's resources and direction.
        setAppLanguage(AppState.language);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initViews();
        // An AsyncTask instance runs only once, so a new one is created here. Its onPostExecute is
        // posted to the main thread and cannot run before onCreate returns, so attaching the
        // listeners afterwards is fine.
        new FetchAboutTask().execute();
        this.rateButton.setOnClickListener(new RateAppClickListener(this));
        this.privacyLink.setOnClickListener(new PrivacyClickListener(this));
    }
}
