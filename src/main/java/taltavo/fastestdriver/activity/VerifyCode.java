/*
 * Screen that sends a verification request and moves on to ChangeForgetPassword when the server
 * accepts it. onCreate applies the current language, sets up the toolbar with an up arrow, finds
 * the views and gives the send button a VerifyCodeSubmitListener. SendVerifyTask posts requestBody
 * to verifyBaseUrl plus "v1/verifyUser". When it finishes, the send button is clickable again and
 * the progress dialog is dismissed, whatever the reply.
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

public class VerifyCode extends android.support.v7.app.AppCompatActivity {
    TextInputEditText codeInput;
    JSONObject requestJson;
    /**
     * SendVerifyTask posts this text as it is, so it must hold the JSON body before that task
     * starts.
     */
    String requestBody;
    Button sendButton;
    /**
     * Progress dialog that cannot be cancelled; showError and the end of SendVerifyTask dismiss
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Reply from verifyUser, set back to null at the start of every request.
     */
    private String responseBody;
    private SharedPreferences prefs;
    private ProgressBar progressBar;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It also
     * builds the progress dialog with the pleasewait text.
     */
    private void initViews() {
        codeInput = (TextInputEditText) findViewById(R.id.edtemail);
        sendButton = (Button) findViewById(R.id.buttonsend);

        progressBar = (ProgressBar) findViewById(R.id.progressBar10);
        progressDialog = new ProgressDialog(this);
        String pleaseWait = getResources().getString(R.string.pleasewait);
        String progressMessage = String.format(pleaseWait);
        progressDialog.setMessage(progressMessage);
        progressDialog.setCancelable(false);
    }

    /**
     * Same locale steps as Splash: fonts, default Locale and resources, with the layout direction
     * set from API 17 on. AppState.language is read again from the stored LANG value, whatever
     * lang is.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = prefs.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        getResources().updateConfiguration(conf,
                getResources().getDisplayMetrics());
        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }

    /**
     * The toolbar's up arrow behaves exactly like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Makes the send button clickable again and hides the progress dialog before showing the
     * connection error, so another attempt is possible.
     */
    public void showError() {
        sendButton.setClickable(true);
        progressDialog.dismiss();
        DialogHelper.showMessage(VerifyCode.this, R.string.connectionError);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, the window may extend past the screen's decor areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Uses the language already in AppState. It must run before setContentView so the layout
        // inflates in that locale.
        setLocale(AppState.language);
        setContentView(R.layout.activity_verify_code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows an up arrow and no title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initViews();
        // Clicks on send are handled by VerifyCodeSubmitListener, which gets this activity.
        sendButton.setOnClickListener(new VerifyCodeSubmitListener(this));

    }


    /**
     * Posts requestBody to verifyUser on a background thread and handles the status on the main
     * thread.
     */
    class SendVerifyTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Cleared first so that a failed request is not read as the previous reply.
            responseBody = null;
            try {

                URL url = new URL(AppState.verifyBaseUrl + "v1/verifyUser");
                URLConnection conn = url.openConnection();
                // setDoOutput turns the request into a POST carrying requestBody.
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
                // Lines are joined without separators before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);

                }

                reader.close();
                stream.close();
                responseBody = sb.toString();

            } catch (MalformedURLException e) {
                // Any failure leaves responseBody null, and onPostExecute then reports it through
                // showError.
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

                        // Status 1 opens ChangeForgetPassword and finishes this one. Status -1 shows
                        // the server's message. Any other status only reaches the cleanup below.
                        if (root.getInt("status") == 1) {
                            startActivity(new Intent(VerifyCode.this, ChangeForgetPassword.class));
                            VerifyCode.this.finish();
                        } else if (root.getInt("status") == -1) {
                            sendButton.setClickable(true);
                            progressDialog.dismiss();
                            DialogHelper.showTextDialog(VerifyCode.this, root.getString("message"));
                        }


                    }


                } catch (JSONException e) {
                    // Reached by unreadable JSON, a missing status, or a -1 reply without a
                    // message.
                    showError();
                    e.printStackTrace();
                }

            } else {
                showError();
            }
            // Runs on every path, even after showError or after status 1 has finished the
            // activity, so the button is always clickable again and the dialog dismissed.
            sendButton.setClickable(true);
            progressDialog.dismiss();
        }


    }

}
