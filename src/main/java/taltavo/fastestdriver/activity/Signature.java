/*
 * Proof-of-delivery screen where the driver attaches a picture, chooses a payment option and
 * submits the job as complete. A picture arrives either from the gallery as request code 3, or
 * from the camera. The camera is launched once permission request code 5 is granted and returns as
 * code 4 into a MediaStore URI. Either way, encodeSignature shows the picture and stores it as
 * Base64 JPEG in AppState.signatureBase64. onResume mirrors AppState.selectedOption onto the three
 * radio buttons. CompleteJobTask posts requestBody; on status 1 it opens NewOrders and finishes,
 * and on any other outcome it re-enables the submit button. Back always leaves for the Complete
 * screen.
 */
package taltavo.fastestdriver.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends android.support.v7.app.AppCompatActivity {

    /**
     * Static, so the last encoded picture outlives this activity instance; it is also copied to
     * AppState.signatureBase64.
     */
    private static String encodedSignature;
    private ImageView signatureImage;
    /**
     * Copy of AppState.selectedOption, taken on each resume.
     */
    int selectedOption;

    private Bitmap bitmap;
    /**
     * Output location handed to the camera in onRequestPermissionsResult and read back for request
     * code 4.
     */
    private Uri imageUri;
    /**
     * JSON body that CompleteJobTask writes unchanged; it must be set before the task runs.
     */
    String requestBody;
    private RadioButton cashPaymentButton, otherPaymentButton, onlinePaymentButton;
    Button submitButton;
    EditText remarksInput;
    ProgressBar progressBar;
    /**
     * Null until a completeJob reply has been fully read.
     */
    private String responseBody;
    private TextView titleText;
    private DisplayMetrics displayMetrics;

    private void bindViews() {

        submitButton = (Button) findViewById(R.id.button14);
        remarksInput = (EditText) findViewById(R.id.editText);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar10);
        signatureImage = (ImageView) findViewById(R.id.imageView6);
        cashPaymentButton = (RadioButton) findViewById(R.id.radioButton);
        otherPaymentButton = (RadioButton) findViewById(R.id.radioButton2);
        onlinePaymentButton = (RadioButton) findViewById(R.id.radioButton3);
    }

    /**
     * Gives the submit button and remarks field the screen width minus 15/80 of it, and gives the
     * button a height of 14/80 of that width, in integer math. At 720 px: margins 10800/80 = 135,
     * width 585, height 8190/80 = 102.
     */
    private void resizeButtons() {

        int margins = 15 * displayMetrics.widthPixels / 80;
        submitButton.getLayoutParams().width = displayMetrics.widthPixels - margins;
        remarksInput.getLayoutParams().width = displayMetrics.widthPixels - margins;
        submitButton.getLayoutParams().height = 14 * (displayMetrics.widthPixels - margins) / 80;
    }

    /**
     * Shows the bitmap, compresses it as JPEG at quality 100, and Base64-encodes the bytes with
     * NO_WRAP so the text has no line breaks and fits in one JSON string. The caller must pass a
     * non-null bitmap.
     */
    public void encodeSignature(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        signatureImage.setImageBitmap(bitmap);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        encodedSignature = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);

        AppState.signatureBase64 = encodedSignature;
    }

    private SharedPreferences preferences;
    private String language;

    /**
     * The argument drives the default locale, the resource configuration and, on API 17 and up,
     * the layout direction. AppState.language is reset from stored LANG, defaulting to "en", so
     * the two may differ. Called from onCreate before setContentView.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this,lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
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
     * Wraps the base context with stored LANG before onCreate, falling back to AppState.language
     * when none is stored.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper wrapper = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(wrapper);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 4 is the camera result, whose picture sits at imageUri rather than in data. Any
        // failure is only logged, and the preview stays unchanged.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                encodeSignature(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {

            // Code 3 is the gallery pick, whose URI comes in the result intent; this local
            // variable shadows the imageUri field.
            Uri imageUri = data.getData();

            try {
                encodeSignature(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts Complete before finishing, so back opens a new Complete screen rather than returning
     * to the screen below.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Signature.this, Complete.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Lets the layout draw behind a transparent status bar while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        applyLocale(AppState.language);
        setContentView(R.layout.activity_signature);

        // Metrics must be read before resizeButtons, which uses them.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        bindViews();
        resizeButtons();

        titleText.setText(R.string.signature);

        progressBar.setVisibility(View.INVISIBLE);

        onlinePaymentButton.setOnCheckedChangeListener(new SignaturePaymentOneListener(this));

        cashPaymentButton.setOnCheckedChangeListener(new SignaturePaymentTwoListener(this));

        otherPaymentButton.setOnCheckedChangeListener(new SignaturePaymentThreeListener(this));

        submitButton.setOnClickListener(new SignatureSubmitProofListener(this));
        // Tapping the preview picks the proof photo from the gallery; the result arrives as code 3.
        signatureImage.setOnClickListener(new SignaturePhotoListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Tests the current state of the first requested permission rather than grantResults, so
        // it passes whenever that permission is held.
        if (ContextCompat.checkSelfPermission(Signature.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

            //Capture functionality

            switch (requestCode) {

                // Only code 5 acts here; it launches the camera.
                case 5: {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // If no camera app can handle the intent, nothing happens.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // The camera writes the photo to imageUri, which onActivityResult reads as
                        // code 4.
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 4);
                    }
                }
            }


        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a change made to AppState.selectedOption
        // elsewhere is shown.
        super.onResume();

        // Option 1 checks the online button, 2 the cash one, 3 the other. Any other value leaves the
        // buttons as they are.
        selectedOption = AppState.selectedOption;
        if (selectedOption == 1) {
            onlinePaymentButton.setChecked(true);
            cashPaymentButton.setChecked(false);
            otherPaymentButton.setChecked(false);

        } else if (selectedOption == 2) {
            onlinePaymentButton.setChecked(false);
            cashPaymentButton.setChecked(true);
            otherPaymentButton.setChecked(false);

        } else if (selectedOption == 3) {
            onlinePaymentButton.setChecked(false);
            cashPaymentButton.setChecked(false);
            otherPaymentButton.setChecked(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Posts requestBody as UTF-8 JSON to baseUrl + "completeJob". responseBody stays as it was
     * on URL or I/O failure.
     */
    class CompleteJobTask extends AsyncTask {

        /**
         * Runs on a background thread; the reply text joins the lines without line breaks.
         */
        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                URL url = new URL(AppState.baseUrl + "completeJob");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                wr.write(requestBody);
                wr.flush();
                wr.close();

                // For an HTTP URL, an error status makes getInputStream throw IOException, which
                // is caught below.
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());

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

            // A null body means no reply was ever read; the connection error is shown and
            // submission can be retried.
            if (responseBody != null) {
                try {
                    // Non-JSON text or a missing status raises JSONException, which is handled
                    // like a connection error.
                    JSONObject jsonObject = new JSONObject(responseBody.trim());

                    if (responseBody != null) {

                        // On success the screen finishes, so the button is not re-enabled. Status
                        // -1, any other status and errors re-enable it for another try.
                        if (jsonObject.getInt("status")==1) {

                            // finish removes this screen, so back from NewOrders does not return
                            // to it.
                            startActivity(new Intent(Signature.this, NewOrders.class));
                            finish();

                        } else if (jsonObject.getInt("status")==-1) {

                            // Shows the server's message text as is.
                            DialogHelper.showTextDialog(Signature.this,jsonObject.getString("message"));

                            submitButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);

                        } else {
                            submitButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    DialogHelper.showMessage(Signature.this, R.string.connectionError);

                    submitButton.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);

                    e.printStackTrace();
                }

            } else {
                DialogHelper.showMessage(Signature.this, R.string.connectionError);

                submitButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);

            }

        }
    }
}
