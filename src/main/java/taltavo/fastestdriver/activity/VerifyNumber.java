/*
 * Lets the user enter a mobile number to receive an SMS code. onCreate applies the locale, sets up
 * the toolbar with an up arrow and the views, and gives the send button to
 * VerifyNumberSubmitListener. SendSmsCodeTask posts requestBody as JSON to the SMS service's
 * sendRequestSmsCode endpoint on a background thread and keeps the reply in responseBody. On the
 * main thread it then either saves the number in AppState and moves to VerifyCode, or shows the
 * server's message. requestBody must be set before the task is executed.
 */
package taltavo.fastestdriver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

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

public class VerifyNumber extends android.support.v7.app.AppCompatActivity {
    TextInputEditText mobileInput;
    String requestBody;
    Button sendButton;
    ProgressDialog progressDialog;
    JSONObject requestJson;
    private ProgressBar progressBar;
    /**
     * Reply text written in doInBackground and read in onPostExecute. It is null when no reply has
     * been stored, and that case is shown as a connection error.
     */
    private String responseBody;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars, and it is applied only
        // on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The locale is applied before setContentView so that the layout inflates with the strings
        // and direction of that language.
        applyLocale(AppState.language);
        setContentView(R.layout.activity_verify_number);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initViews();
        sendButton.setOnClickListener(new VerifyNumberSubmitListener(this));

    }

    private void initViews() {
        mobileInput = findViewById(R.id.edtemail);
        sendButton = findViewById(R.id.buttonsend);
        progressBar = findViewById(R.id.progressBar10);
        progressDialog = new ProgressDialog(this);
        String progressMessage = String.format(getResources().getString(R.string.pleasewait));
        progressDialog.setMessage(progressMessage);
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until the
        // code dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Applies lang to this activity's resources in order: fonts, then the default Locale and
     * configuration, then the layout direction on API 17 and later. It also reloads
     * AppState.language from the "LANG" preference (default "en"), which may differ from lang;
     * lang still decides the locale applied here.
     */
    public void applyLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The second update reapplies the full configuration with a layout direction taken from
        // the locale, so "ar", for example, gives right-to-left.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(newLocale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Restores the form after a failed request: it re-enables sending, closes the progress dialog
     * and shows the connection error message.
     */
    public void showConnectionError() {
        sendButton.setClickable(true);
        progressDialog.dismiss();
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class SendSmsCodeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(AppState.smsBaseUrl + "v1/sendRequestSmsCode");
                URLConnection urlConnection = url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter outStream = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outStream.write(requestBody);
                outStream.flush();
                InputStreamReader inputReader = new InputStreamReader(urlConnection.getInputStream());

                // creating a reader from the input stream reader
                BufferedReader reader = new BufferedReader(inputReader);
                StringBuilder builder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                // closing both the reader and the input stream reader
                reader.close();
                inputReader.close();

                // storing the response text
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
            // Status 1 means the code was sent, so the number is saved and VerifyCode opens.
            // Status -1 shows the server's message. Any other status falls through with no dialog.
            if (responseBody != null) {
                try {
                    // A reply that is not a JSON object, or that lacks an integer status, throws
                    // JSONException and is shown as a connection error.
                    JSONObject responseJson = new JSONObject(responseBody.trim());
                    if (responseBody != null) {
                        if (responseJson.getInt("status") == 1) {
                            // AppState.mobileNumber carries the number to later screens;
                            // ChangePasswordSubmitListener sends it as "mobile".
                            AppState.mobileNumber = mobileInput.getText().toString();
                            Intent intent = new Intent(VerifyNumber.this, VerifyCode.class);
                            startActivity(intent);
                            // finish removes this screen so that back from VerifyCode does not
                            // return here.
                            finish();
                        } else if (responseJson.getInt("status") == -1) {
                            sendButton.setClickable(true);
                            progressDialog.dismiss();
                            DialogHelper.showTextDialog(VerifyNumber.this, responseJson.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
            }
            // These lines run on every path, including after finish on success, so the button is
            // re-enabled and the dialog closed whenever the task ends.
            sendButton.setClickable(true);
            progressDialog.dismiss();
        }
    }
}
