/*
 * Runs the screen where a user sets a new password after a reset, sending it to the server's
 * resetPassword endpoint. The submit listener is handed this activity; ResetPasswordTask posts
 * whatever JSON text is in requestBody and stores the raw reply in the shared response field.
 * onPostExecute then reads the reply's status: 1 shows a success toast and leaves the screen, and
 * -1 shows the server's message. An unreadable or absent reply shows a connection error. On every
 * path the progress dialog is dismissed and the submit button is made clickable again.
 */
package taltavo.fastestdriver.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeForgetPassword extends AppCompatActivity {
    Button submitButton;
    TextInputEditText confirmPasswordField, newPasswordField;
    /**
     * JSON text written unchanged as the POST body by ResetPasswordTask, so it must be filled
     * before the task executes.
     */
    String requestBody;
    /**
     * Written on the background thread and read in onPostExecute on the UI thread; null means no
     * reply was received.
     */
    private String response;
    ProgressDialog progressDialog;
    private SharedPreferences preferences;
    JSONObject requestJson;

    private void initViews() {
        submitButton = (Button) findViewById(R.id.button10);
        newPasswordField = (TextInputEditText) findViewById(R.id.newpass);
        confirmPasswordField = (TextInputEditText) findViewById(R.id.renew);
        progressDialog = new ProgressDialog(this);
        String pleaseWait = String.format(getResources().getString(R.string.pleasewait));
        progressDialog.setMessage(pleaseWait);
        // Not cancelable, so the dialog cannot be closed by the user while a request is in flight;
        // only onPostExecute or showConnectionError dismiss it.
        progressDialog.setCancelable(false);
    }

    /**
     * Moves the default Locale and the resource configuration to lang, then sets layout direction
     * on the live configuration (API 17+) so right-to-left languages mirror the layout.
     * AppState.language is reloaded from the stored "LANG" preference (default "en"), not from
     * lang.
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

        Configuration liveConfig = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            liveConfig.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(liveConfig,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Dismisses the dialog before showing the message so the two are not on screen together.
     */
    public void showConnectionError() {
        progressDialog.dismiss();
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar, with stable fullscreen layout flags, so content draws behind it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Must run before setContentView so the layout inflates with the chosen language's strings
        // and direction.
        setLocale(AppState.language);
        setContentView(R.layout.activity_change_forget_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initViews();
        // Both fields mask typed characters.
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        submitButton.setOnClickListener(new ChangePasswordSubmitListener(this));

    }

    /**
     * response is cleared first, so if the URL or the connection fails, it stays null. A null
     * response in onPostExecute is shown as a connection error.
     */
    class ResetPasswordTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            response = null;
            try {
                URL url = new URL(AppState.baseUrl + "resetPassword");
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("content-type", "application/json; charset=utf-8");
                // The body is encoded as UTF-8 to match the header, while the reply below is read
                // with the platform default charset.
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(),"UTF-8");
                out.write(requestBody);
                out.flush();
                out.close();

                InputStreamReader inputStreamReader = new InputStreamReader(con.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                // readLine drops line breaks, so a multi-line reply is joined into one string,
                // which still parses as JSON.
                while ((inputStr = bufferedReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                bufferedReader.close();
                inputStreamReader.close();
                response = responseStrBuilder.toString();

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
                    // Status 1 means success. onBackPressed then closes this screen and returns to
                    // the previous one.
                    if (jsonObject.getInt("status") == 1) {
                        progressDialog.dismiss();
                        Toast.makeText(ChangeForgetPassword.this,getResources().getString(R.string.passok),Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else if (jsonObject.getInt("status") == -1) {
                        progressDialog.dismiss();
                        DialogHelper.showTextDialog(ChangeForgetPassword.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showConnectionError();
                }
            } else
                showConnectionError();
            // Runs on every path, including after showConnectionError has already dismissed the
            // dialog, so the dialog is never left showing.
            progressDialog.dismiss();
            submitButton.setClickable(true);
        }
    }
}
