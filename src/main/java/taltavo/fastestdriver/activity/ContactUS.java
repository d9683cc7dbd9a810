/*
 * Shows the app's contact screen: it loads the support WhatsApp number and phone from the server,
 * and it sends a user's contact message. onCreate applies the saved language, binds the views and
 * starts LoadAboutTask. That task GETs "aboutUs" and writes the "whatsapp" and "phone" values into
 * both the text views and AppState. SendContactTask POSTs requestBody to "contactUs" and, on
 * status 1, shows the server's message in a dialog. Each task keeps its raw reply in an activity
 * field that is set on the background thread and read in onPostExecute.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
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

public class ContactUS extends AppCompatActivity {

    private Button sendButton;
    EditText messageField;
    TextInputEditText nameField, emailField, phoneField;
    /**
     * JSON text that SendContactTask writes as the request body. It must be set before that task
     * executes.
     */
    String requestBody;
    ProgressBar progressBar;
    /**
     * Raw reply from LoadAboutTask. It stays null until a load succeeds.
     */
    private String aboutResponse;
    private TextView whatsappView,phoneView;
    JSONObject contactInfo;
    /**
     * Raw reply from SendContactTask. Each run resets it to null first.
     */
    private String contactResponse;
    private SharedPreferences preferences;
    private LinearLayout whatsappLayout,callLayout;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    private void bindViews()
    {
        sendButton = findViewById(R.id.button20);
        messageField  = findViewById(R.id.editText4);
        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        phoneField =  findViewById(R.id.phone);
        progressBar = findViewById(R.id.progressBar11);
        whatsappView = findViewById(R.id.textView110);
        phoneView = findViewById(R.id.textView111);
        whatsappLayout = findViewById(R.id.lwhatsapp);
        callLayout = findViewById(R.id.lcall);
    }
    public void setLanguage(String strLang)
    {
        LocaleUtil.applyDefaultFonts(this, strLang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Overwrites AppState.language with the stored "LANG" preference (default "en"). The
        // locale built below still uses the strLang argument.
        AppState.language = preferences.getString("LANG", "en");
        // update the locale
        Locale locale = new Locale(strLang);
        Locale.setDefault(locale);
        // The first update applies a fresh Configuration that carries only the new locale.
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Re-reads the full resource configuration so the layout direction follows the locale, for
        // example right-to-left for Arabic. This is only possible from API 17.
        configuration = getResources().getConfiguration();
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
     * The super call finishes this screen, and NewOrders is then opened explicitly. Toolbar up
     * also routes here, so both always lead to NewOrders.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ContactUS.this, NewOrders.class);
        startActivity(intent);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen bounds, under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Runs before setContentView so the layout inflates with the chosen locale's resources.
        setLanguage(AppState.language);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bindViews();
        // Runs asynchronously, so its values arrive only after onCreate has returned.
        new LoadAboutTask().execute();
        progressBar.setVisibility(View.INVISIBLE);
        // Clickability comes from the AppState values held when the screen is created.
        // LoadAboutTask later updates AppState but not clickability, so newly loaded numbers
        // affect it only the next time the screen is created.
        if (!AppState.whatsappNumber.equals(""))
        {
            whatsappLayout.setClickable(true);
        }else
        {
            whatsappLayout.setClickable(false);
        }
        if (!AppState.contactPhone.equals(""))
        {
            callLayout.setClickable(true);
        }else
        {
            callLayout.setClickable(false);
        }
        // The handlers are attached to the text views, not to the layouts whose clickability is
        // set above.
        phoneView.setOnClickListener(new ContactDialClickListener(this));
        whatsappView.setOnClickListener(new WhatsappClickListener(this));
        sendButton.setOnClickListener(new ContactSubmitListener(this));
    }
    class LoadAboutTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Plain GET; no request body is written.
                URL aboutUrl = new URL(AppState.baseUrl + "aboutUs");
                URLConnection urlConnection = aboutUrl.openConnection();
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Joins the lines with no separator, which leaves the JSON parseable.
                while ((line = bufferedReader.readLine())!= null)
                {
                    sb.append(line);
                }
                bufferedReader.close();
                reader.close();
                aboutResponse = sb.toString();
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
            // With no reply the progress bar stays as onCreate left it, invisible.
            if (aboutResponse != null)
            {
                progressBar.setVisibility(View.GONE);
                JSONObject response = null;
                JSONObject data;
                try {
                    response = new JSONObject(aboutResponse.trim());
                    // Any status other than 1 returns and leaves the views unchanged.
                    if (aboutResponse != null && response.getInt("status") == 1)
                    {
                        // "data" is re-parsed from its string form into a separate JSONObject.
                        data = new JSONObject(String.valueOf(response.getJSONObject("data")));
                    }
                    else
                    {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Separate try blocks mean a missing "whatsapp" key does not stop the phone
                // update. setText comes first, so if getString throws, neither the view nor
                // AppState changes.
                try {
                    whatsappView.setText(data.getString("whatsapp"));
                    AppState.whatsappNumber = data.getString("whatsapp");
                } catch (Exception e) {
                }
                try {
                    phoneView.setText(data.getString("phone"));
                    AppState.contactPhone = data.getString("phone");

                } catch (Exception e) {

                }
            }

        }
    }


    class SendContactTask extends AsyncTask{
        /** The screen that ContactSentDialogListener leaves once the sent dialog is closed. */
        final ContactUS owner = ContactUS.this;

        @Override
        protected Object doInBackground(Object[] params) {
            // Clears any earlier reply so a failed send cannot show a previous success dialog.
            contactResponse = null;
            try {
                URL url = new URL(AppState.baseUrl + "contactUs");

                URLConnection connection = url.openConnection();
                // Enables writing a request body; for HTTP this makes the request a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                // Encodes the body as UTF-8 to match the charset declared in the header.
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                osw.write(requestBody);
                osw.flush();
                osw.close();

                InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = bufferedReader.readLine())!= null)
                {
                    sb.append(line);
                }
                bufferedReader.close();
                reader.close();
                contactResponse = sb.toString();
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
            JSONObject response = null;
            if (contactResponse != null)
            {
                try {
                    response = new JSONObject(contactResponse.trim());
                    // A reply whose status is not 1 shows no dialog and no error.
                    if (contactResponse != null && response.getInt("status") == 1)
                    {
                        final Dialog dialog = new Dialog(ContactUS.this);
                        dialog.setContentView(R.layout.dialog_view);
                        TextView messageText = dialog.findViewById(R.id.txt);
                        Button okButton = dialog.findViewById(R.id.btn);

                        messageText.setText(response.getString("message"));

                        okButton.setText(R.string.gotit);
                        okButton.setOnClickListener(new ContactSentDialogListener(this, dialog));
                        // The dialog is not dismissed by touching outside it, so only its button
                        // ends it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // Applied after show so the dialog's transparent background replaces the
                        // default frame.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Hidden on every outcome: success, error status, parse failure or network failure.
            progressBar.setVisibility(View.INVISIBLE);

        }
    }
}
