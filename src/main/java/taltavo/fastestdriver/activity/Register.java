/*
 * Driver sign-up screen that gathers details, dates and a licence photo, then posts them to the
 * server. onCreate applies the locale, binds views, fills the date spinners and attaches listener
 * objects that write the user's picks into this activity's package-private fields. Camera and
 * gallery results come back through onRequestPermissionsResult and onActivityResult, and setPhoto
 * turns them into a Base64 JPEG kept here and in AppState. RegisterTask sends requestBody in the
 * background and then, on the UI thread, shows the server's message, restores the submit button
 * and hides the progress bar.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

public class Register extends AppCompatActivity {


    /**
     * Static, so the encoded photo outlives this instance; setPhoto also copies it into
     * AppState.licenceImageBase64.
     */
    private static String encodedPhoto;

    /**
     * Package-private so the listener classes in this package can fill and read them; requestBody
     * is the JSON text RegisterTask sends.
     */
    String fullName, mobileNumber, emailAddress, password, confirmPassword, plateNumber, requestBody;
    /** Picked date parts: the spinner listeners set them and RegisterSubmitListener joins them. */
    String birthYear, birthMonth, birthDay, licenseExpiryYear, licenseExpiryMonth, licenseExpiryDay;
    /**
     * Written by RegisterTask on its background thread and read in onPostExecute on the UI thread.
     */
    private String responseBody;
    TextInputEditText nameInput, mobileInput, emailInput, passwordInput, confirmPasswordInput, plateInput;
    private Spinner birthYearSpinner, birthMonthSpinner, birthDaySpinner, expiryYearSpinner, expiryMonthSpinner, expiryDaySpinner;
    Button submitButton;
    ProgressBar progressBar;
    ContentValues contentValues;
    Uri photoUri;
    /**
     * Zero-padded two-digit strings; the same day list and month list back both the birth and
     * expiry spinners.
     */
    String[] days = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private Bitmap photoBitmap;
    private String language;
    private TextView photoStatusText;
    /**
     * Overwritten in onCreate with the calendar's current year before either year list is built.
     */
    private int currentYear = 2019;
    private SharedPreferences preferences;
    private DisplayMetrics displayMetrics;

    /**
     * Modal message box with a single dismiss button; tapping outside it does not close it.
     */
    private void showDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_view_register);
        final LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.main);
        final TextView textView = (TextView) dialog.findViewById(R.id.txt);
        final Button button = (Button) dialog.findViewById(R.id.btn);
        textView.setText(message);
        button.setText(R.string.gotit);
        button.setOnClickListener(new MessageDialogDismissListener(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void bindViews() {
        nameInput = findViewById(R.id.editTextname);
        mobileInput = findViewById(R.id.editTextmobile);
        emailInput = findViewById(R.id.editTextemail);
        passwordInput = findViewById(R.id.editTextpass);
        confirmPasswordInput = findViewById(R.id.editTextpass2);
        plateInput = findViewById(R.id.editTextplate);

        birthYearSpinner = findViewById(R.id.spinner);
        birthMonthSpinner = findViewById(R.id.spinner2);
        birthDaySpinner = findViewById(R.id.spinner3);
        expiryYearSpinner = findViewById(R.id.spinner6);
        expiryMonthSpinner = findViewById(R.id.spinner5);
        expiryDaySpinner = findViewById(R.id.spinner4);

        submitButton = findViewById(R.id.button);

        photoStatusText = findViewById(R.id.textView49);
        progressBar = findViewById(R.id.progressBar2);
    }

    /**
     * The button is 65/80 of the screen width and 14/80 of its own width tall; at 1080 px, diff =
     * 16200/80 = 202, width = 878 and height = 12292/80 = 153. Needs displayMetrics filled and the
     * views bound first.
     */
    private void resizeSubmitButton() {
        int diff;
        diff = (displayMetrics.widthPixels * 15) / 80;
        submitButton.getLayoutParams().width = displayMetrics.widthPixels - diff;
        submitButton.getLayoutParams().height = ((displayMetrics.widthPixels - diff) * 14) / 80;
    }

    /**
     * Compresses at JPEG quality 100 and encodes with NO_WRAP, so the string has no line breaks; a
     * null photo throws here before anything is stored.
     */
    public void setPhoto(Bitmap photo) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        encodedPhoto = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
        AppState.licenceImageBase64 = encodedPhoto;
        photoStatusText.setText(R.string.attached);
    }

    /**
     * Applies lang to the default locale and resources, but reloads AppState.language from the
     * saved "LANG" preference, defaulting to "en". The configuration is updated twice: first with
     * the locale, then with the matching layout direction.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Configuration configuration = getResources().getConfiguration();
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Layout direction (left-to-right or right-to-left) can only be set from API 17 on; older
        // devices keep the locale alone.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so resources of this context already resolve in the saved
        // language.
        preferences = PreferenceManager.getDefaultSharedPreferences(base);
        language = preferences.getString("LANG", "en");
        super.attachBaseContext(LocaleUtil.wrapContextWithLocale(base, language));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow takes the same path as Back, returning to SignIn.
        onBackPressed();
        return true;
    }

    /**
     * Code 4 decodes the image at photoUri; code 3 decodes the image returned in the Intent.
     * Code 12, the capture started after the camera grant, takes the picture in the "data" extra.
     * Decode failures are only logged and leave the photo unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            try {
                // Reads from photoUri, so it must already point at the captured image; a null or
                // unreadable URI ends in the catch with no photo set.
                photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                setPhoto(photoBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // A gallery pick returns the chosen image's content URI in the Intent's data.
            Uri selectedImageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                setPhoto(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            setPhoto((Bitmap) data.getExtras().get("data"));
        }
    }

    @Override
    public void onBackPressed() {
        // Opens SignIn explicitly and finishes this screen, so Register is not left on the back
        // stack.
        startActivity(new Intent(Register.this, SignIn.class));
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent status bar with the fullscreen layout flags lets content draw behind the
        // status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Must come before setContentView so the inflated layout uses the chosen locale's strings
        // and direction.
        setLocale(AppState.language);
        setContentView(R.layout.activity_register);
        Toolbar myToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);
        // Non-null here because the toolbar was installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Filled before resizeSubmitButton, which reads widthPixels.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        bindViews();
        resizeSubmitButton();
        // Hidden until a submission is in progress; RegisterTask hides it again when done.
        progressBar.setVisibility(View.INVISIBLE);

        ArrayList<String> birthYears = new ArrayList<>();
        ArrayList<String> licenseYears = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);

        // For current year Y this yields Y-90 through Y, 91 entries, so index 90 is Y itself.
        for (int i = currentYear - 90; i < currentYear + 1; i++) {
            birthYears.add(String.valueOf(i));
        }

        currentYear = cal.get(Calendar.YEAR);
        // Licence expiry runs from Y to Y+19, 20 entries with index 0 being Y.
        for (int i = currentYear; i < currentYear + 20; i++) {
            licenseYears.add(String.valueOf(i));
        }

        ArrayAdapter<String> adapterBirthYear = new ArrayAdapter<String>(this, R.layout.spinner, R.id.textView51, birthYears);
        ArrayAdapter<String> adapterLicenseYear = new ArrayAdapter<String>(this, R.layout.spinner, R.id.textView51, licenseYears);
        // One month adapter and one day adapter each serve two spinners, since the lists are
        // identical.
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this, R.layout.spinner, R.id.textView51, months);
        ArrayAdapter<String> adapterDay = new ArrayAdapter<String>(this, R.layout.spinner, R.id.textView51, days);

        birthYearSpinner.setAdapter(adapterBirthYear);
        birthMonthSpinner.setAdapter(adapterMonth);
        birthDaySpinner.setAdapter(adapterDay);

        expiryYearSpinner.setAdapter(adapterLicenseYear);
        expiryMonthSpinner.setAdapter(adapterMonth);
        expiryDaySpinner.setAdapter(adapterDay);

        // Birth year starts on the current year, the last entry; expiry year starts on the current
        // year, the first entry.
        birthYearSpinner.setSelection(90);
        expiryYearSpinner.setSelection(0);

        // The year listeners get the lists so a selected position can be mapped back to its year
        // string.
        birthYearSpinner.setOnItemSelectedListener(new BirthYearSpinnerListener(this, birthYears));
        birthMonthSpinner.setOnItemSelectedListener(new BirthMonthSpinnerListener(this));
        birthDaySpinner.setOnItemSelectedListener(new BirthDaySpinnerListener(this));
        expiryYearSpinner.setOnItemSelectedListener(new ExpiryYearSpinnerListener(this, licenseYears));
        expiryMonthSpinner.setOnItemSelectedListener(new ExpiryMonthSpinnerListener(this));
        expiryDaySpinner.setOnItemSelectedListener(new ExpiryDaySpinnerListener(this));
        // Tapping the "attached" status text is what starts the photo choice.
        photoStatusText.setOnClickListener(new PhotoChooserListener(this));
        submitButton.setOnClickListener(new RegisterSubmitListener(this));
    }

    /**
     * Code 5 opens the camera only when at least one permission came back, the first is granted
     * and some app handles the capture intent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result arrays are empty when the permission request was cancelled
        if (requestCode == 5 && permissions.length > 0 && android.support.v4.content.ContextCompat.checkSelfPermission(Register.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity is null when no app can take a picture; skipping the call avoids an
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 12);
            }
        }
    }

    /**
     * Posts requestBody as UTF-8 JSON to baseUrl + "register" and keeps the raw reply in
     * responseBody. responseBody is cleared first, so an I/O error, only logged, leaves it null.
     */
    class RegisterTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            responseBody = null;
            try {
                InputStreamReader isr;
                URL url = new URL(AppState.baseUrl + "register");
                URLConnection urlConnection = url.openConnection();
                // For an HTTP URL, enabling output makes the request a POST once the output stream
                // is opened.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();
                // Opening the input stream waits for the reply; for an HttpURLConnection an error
                // status throws IOException here, leaving responseBody null.
                isr = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which leaves a JSON reply intact.
                    sb.append(line);
                }
                br.close();
                isr.close();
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
                    // Trims surrounding whitespace before parsing; text that is not JSON, or lacks
                    // "status" or "message", throws JSONException and shows the connection error
                    // instead.
                    JSONObject responseBodyJsonObject = new JSONObject(responseBody.trim());
                    if (responseBody != null) {
                        // Status 1 and -1 both show the server's message; any other status shows
                        // no dialog at all.
                        if (responseBodyJsonObject.getInt("status") == 1) {
                            showDialog(responseBodyJsonObject.getString("message"));
                        } else if (responseBodyJsonObject.getInt("status") == -1) {
                            showDialog(responseBodyJsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    DialogHelper.showMessage(Register.this, R.string.connectionError);
                    e.printStackTrace();
                }
            } else {
                DialogHelper.showMessage(Register.this, R.string.connectionError);
            }
            // Runs on every outcome, so the button becomes clickable again and the spinner
            // disappears even after an error.
            submitButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
