/*
 * Runs the driver settings screen. It fills the profile form from AppState, turns a camera or
 * gallery picture into a one-line Base64 JPEG for the profile or licence, and posts JSON for
 * availability, profile updates and logout. attachBaseContext wraps the context in the saved
 * locale before onCreate, and onCreate applies the locale again before inflating the layout. Each
 * of the three AsyncTask classes reads the shared requestBody field on its background thread and
 * leaves its reply in the shared responseBody field for onPostExecute. Successful replies are
 * copied into AppState and the private "Driver" preferences.
 */
package taltavo.fastestdriver.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import taltavo.fastestdriver.LocationService;
import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;
import android.support.v4.content.ContextCompat;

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

public class Setting extends AppCompatActivity
{
    DrawerLayout drawerLayout;
    private LinearLayout onlineLayout, newOrdersLayout, archivedLayout,
            acceptedLayout, settingLayout, aboutLayout,
            contactLayout, changePassLayout,notifLayout,
            logoutLayout,languageLayout, menuButton;
    private ImageView menuIcon, licenceImage, statusImage;

    /**
     * Editor for the private "Driver" preferences, created in onCreate. applyPickedImage,
     * toggleOnline and LogoutTask write through it, so they must not run before onCreate.
     */
    private SharedPreferences.Editor prefsEditor;

    private TextView toolbarTitle, idText, nameText;
    private SwitchCompat onlineSwitch;

    private CircleImageView navProfileImage, profileImage;

    private FloatingActionButton profilePhotoFab;
    Button saveButton;

    /**
     * Shared by all three tasks: each doInBackground resets it before its request, and
     * onPostExecute reads it back on the main thread, so it holds only the latest task's reply.
     */
    private String responseBody;
    private ProgressBar profileProgress, licenceProgress;
    private Spinner yearSpinner,monthSpinner,daySpinner;
    private ArrayList<String> pendingList;
    private DisplayMetrics displayMetrics;
    ProgressDialog progressDialog;

    private TextInputLayout nameLayout, plateLayout, phoneLayout, emailLayout;
    TextInputEditText nameInput, plateInput, phoneInput, emailInput;
    private Button licenceButton;
    ContentValues imageValues;
    Uri imageUri;
    private Bitmap bitmap;
    /**
     * Static, so it outlives this activity instance; it holds whichever picture was encoded last,
     * profile or licence.
     */
    private static String lastImageBase64;
    /**
     * applyPickedImage checks the profile flag first, so it wins if both are true; with both false
     * a picture is encoded but shown nowhere.
     */
    boolean pickingProfileImage = false, pickingLicenceImage = false;
    String selectedYear, selectedMonth, selectedDay;
    /**
     * Zero-padded labels, all 31 offered for every month, since the day list does not depend on
     * the chosen month.
     */
    String[] days = {"01", "02", "03", "04", "05", "06", "07",
                             "08", "09", "10", "11", "12", "13",
                             "14", "15", "16", "17", "18", "19",
                             "20", "21", "22", "23", "24", "25",
                             "26", "27", "28", "29", "30", "31"};
    String[] months = {"01", "02", "03", "04", "05", "06", "07",
                               "08", "09", "10", "11", "12"};
    /**
     * onCreate replaces this with the device calendar's year before building the year list.
     */
    private int currentYear = 2019;

    /**
     * Must run after setContentView, because findViewById finds nothing until the layout is
     * inflated.
     */
    private void initViews() {
        nameLayout = findViewById(R.id.edtnameLayout);
        nameInput = findViewById(R.id.edtname);

        plateLayout = findViewById(R.id.edtplateLayout);
        plateInput = findViewById(R.id.edtplate);

        phoneLayout = findViewById(R.id.edtphoneLayout);
        phoneInput = findViewById(R.id.edtphone);

        emailLayout = findViewById(R.id.edtemailLayout);
        emailInput = findViewById(R.id.edtemail);

        saveButton = findViewById(R.id.button18);
        licenceButton = findViewById(R.id.button19);
        licenceImage = findViewById(R.id.imageView11);
        profileImage = findViewById(R.id.profile_image3);
        profilePhotoFab = findViewById(R.id.floatingActionButton2);
        statusImage = findViewById(R.id.imagestatus);
        menuButton = findViewById(R.id.menuclick);
        toolbarTitle = findViewById(R.id.toolbar_title);
        onlineSwitch = findViewById(R.id.switch1);
        languageLayout = findViewById(R.id.language);
        menuIcon = findViewById(R.id.imagemenu);
        drawerLayout = findViewById(R.id.dl);
        newOrdersLayout = findViewById(R.id.neworders);
        archivedLayout = findViewById(R.id.archived);
        acceptedLayout = findViewById(R.id.accepted);
        settingLayout = findViewById(R.id.setting);
        aboutLayout = findViewById(R.id.about);
        contactLayout = findViewById(R.id.contact);
        changePassLayout = findViewById(R.id.changepass);
        onlineLayout = findViewById(R.id.online);
        notifLayout = findViewById(R.id.notif);
        logoutLayout = findViewById(R.id.logout);
        idText = findViewById(R.id.textView9);
        navProfileImage = findViewById(R.id.profile_image2);
        nameText = findViewById(R.id.textView103);
        profileProgress = findViewById(R.id.progressBar11);
        licenceProgress = findViewById(R.id.progressBar12);
        yearSpinner = findViewById(R.id.spinner);
        monthSpinner = findViewById(R.id.spinner2);
        daySpinner = findViewById(R.id.spinner3);
        pendingList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);

        String waitMessage = String.format(getResources().getString(R.string.wait));
        progressDialog.setMessage(waitMessage);
        // A non-cancelable dialog cannot be dismissed with back, so it stays up until a task's
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    private void resizeSaveButton() {
        // Integer math keeps the button at 65/80 of the screen width and its height at 14/80 of
        // that width. For example, a width of 1080 gives margin 202, width 878 and height 153,
        // with each division truncated.
        int margin = (displayMetrics.widthPixels * 15 / 80);
        int buttonWidth = (displayMetrics.widthPixels - margin);
        saveButton.getLayoutParams().width = buttonWidth;
        saveButton.getLayoutParams().height = ((displayMetrics.widthPixels - margin) * 14 / 80);
    }

    /**
     * Encodes the bitmap once, then stores the result under the target chosen by the picking
     * flags. Callers are the two onActivityResult branches, after they load the picture from its
     * content URI.
     */
    public void applyPickedImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality, and NO_WRAP puts the Base64 on one line with
        // no newline characters, so it can go straight into a JSON string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        lastImageBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        // The profile picture is shown, kept in AppState and saved under "ProfileBase64" in the
        // Driver preferences. A licence picture is kept only in AppState and on screen.
        if (pickingProfileImage) {
            AppState.profileBitmap = bitmap;

            profileImage.setImageBitmap(bitmap);

            prefsEditor.putString("ProfileBase64", lastImageBase64);
            prefsEditor.commit();

            AppState.profileImageBase64 = lastImageBase64;
        } else if (pickingLicenceImage) {

            licenceImage.setImageBitmap(bitmap);

            AppState.licenceImageBase64 = lastImageBase64;
        }
    }

    /**
     * Applies fonts and a locale for the given code, and refreshes AppState.language from the
     * default preferences.
     */
    public void setLanguage(String language) {
        LocaleUtil.applyDefaultFonts(this, language);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // AppState.language is reassigned here, but the locale below is built from the argument.
        // When onCreate passes AppState.language, the argument holds the value from before this
        // line.
        AppState.language = prefs.getString("LANG", "en");

        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        // The first update sets the locale. The second re-reads the resulting configuration and
        // sets the layout direction from the same locale on API 17 and up, so right-to-left
        // languages mirror the layout.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            configuration.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    SharedPreferences prefs;
    String language;
    /**
     * Runs before onCreate, so the wrapped context carries the chosen locale into every resource
     * lookup. It also sets the prefs field that LogoutTask uses later.
     */
    @Override
    protected void attachBaseContext(Context base) {
        prefs = PreferenceManager.getDefaultSharedPreferences(base);
        // The saved "LANG" value wins, and AppState.language is used only when nothing has been
        // saved.
        language = prefs.getString("LANG", AppState.language);

        Context context = LocaleUtil.wrapContextWithLocale(base, language);
        LocaleUtil.applyDefaultFonts(base, language);
        super.attachBaseContext(context);
    }

    public void showConnectionError() {
        DialogHelper.showMessage(Setting.this, R.string.connectionError);
    }

    /**
     * Builds the availability payload from AppState and starts AvailabilityTask. The task's reply
     * may undo the change through toggleOnline.
     */
    public void requestAvailabilityChange() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", AppState.apiToken);
            jsonObject.put("availability", AppState.online);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a field rather than passed to execute, because the task reads requestBody
        // directly.
        requestBody = String.valueOf(jsonObject);
        Setting.AvailabilityTask availabilityTask = new Setting.AvailabilityTask();
        availabilityTask.execute();
    }

    /**
     * Flips four things together: the switch, AppState.online, the stored "online" flag and the
     * status image. AvailabilityTask calls it to undo a change the server rejected or that never
     * got a reply.
     */
    public void toggleOnline() {
        if (onlineSwitch.isChecked()) {
            onlineSwitch.setChecked(false);
            AppState.online = false;
            prefsEditor.putBoolean("online", false);
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.red);
        } else if (!onlineSwitch.isChecked()) {
            onlineSwitch.setChecked(true);
            AppState.online = true;
            prefsEditor.putBoolean("online", true);
            prefsEditor.commit();
            statusImage.setImageResource(R.drawable.green);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 4 is the camera result. The photo was written to imageUri, which was set when the
        // capture intent was built, so data is not read.
        if (requestCode == 4 && resultCode == RESULT_OK)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                applyPickedImage(bitmap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == 3 && resultCode == RESULT_OK)
        {
            // Code 3 carries the picked picture's content URI in the result intent.
            Uri selectedImage = data.getData();
            try
            {
                applyPickedImage(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise the screen is replaced by NewOrders
        // rather than returning to whatever was below it.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = (new Intent(this, NewOrders.class));
            startActivity(intent);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw beneath the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Runs before setContentView, so strings and layout direction in the inflated layout
        // follow the chosen locale.
        setLanguage(AppState.language);
        setContentView(R.layout.activity_setting);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        initViews();
        // Needs both the filled displayMetrics and the bound saveButton, so it must follow
        // getMetrics and initViews.
        resizeSaveButton();

        profileProgress.setVisibility(View.INVISIBLE);
        licenceProgress.setVisibility(View.GONE);

        toolbarTitle.setText(R.string.setting);
        menuIcon.setImageResource(R.drawable.hamberger_menu);

        SharedPreferences driverPrefs = getSharedPreferences("Driver", Context.MODE_PRIVATE);
        // Created before the listeners are attached, since the online toggle and image picking
        // write through it.
        prefsEditor = driverPrefs.edit();

        // The switch and status image start from AppState.online, as on the other drawer screens.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
            onlineSwitch.setChecked(true);
        } else {
            statusImage.setImageResource(R.drawable.red);
            onlineSwitch.setChecked(false);
        }

        idText.setText(String.valueOf(AppState.driverId));
        nameText.setText(String.valueOf(AppState.name));
        nameInput.setText(String.valueOf(AppState.name));
        plateInput.setText(String.valueOf(AppState.plateNumber));
        emailInput.setText(String.valueOf(AppState.email));
        phoneInput.setText(String.valueOf(AppState.mobile));

        // A second editor on the same "Driver" preferences; UpdateProfileTask saves the returned
        // profile through it.
        profileEditor = getSharedPreferences("Driver", Context.MODE_PRIVATE).edit();

        // The profile photo loads only when the stored name is not null or empty; the licence
        // image loads regardless.
        if(AppState.profilePhoto!=null&&!AppState.profilePhoto.equals("")){
            Picasso.get().load(AppState.imageBaseUrl+AppState.profilePhoto).into(profileImage);
            Picasso.get().load(AppState.imageBaseUrl+AppState.profilePhoto).into(navProfileImage);
        }
        Picasso.get().load(AppState.imageBaseUrl+AppState.licenceFile).into(licenceImage);

        ArrayList<String> years = new ArrayList<>();
        ArrayList<String> endYears = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Covers 90 years back up to and including this year, 91 entries in all. For example, 2024
        // gives 1934 through 2024.
        for (int i=currentYear-90; i<1+currentYear; i++) {
            years.add(String.valueOf(i));
        }
        for (int i=currentYear; i<20+currentYear; i++) {
            endYears.add(String.valueOf(i));
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(Setting.this,
                R.layout.spinner, R.id.textView51, years);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(Setting.this,
                R.layout.spinner, R.id.textView51, months);
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(Setting.this,
                R.layout.spinner, R.id.textView51, days);

        yearSpinner.setAdapter(yearAdapter);
        monthSpinner.setAdapter(monthAdapter);
        daySpinner.setAdapter(dayAdapter);

        // Index 90 is the last entry, which is the current year.
        yearSpinner.setSelection(90);

        yearSpinner.setOnItemSelectedListener(new SettingYearSelectedListener(this, years));
        monthSpinner.setOnItemSelectedListener(new SettingMonthSelectedListener(this));
        daySpinner.setOnItemSelectedListener(new SettingDaySelectedListener(this));

        drawerLayout.setOnClickListener(new SettingOkClickListener(this));

        saveButton.setOnClickListener(new SettingSaveClickListener(this));

        licenceButton.setOnClickListener(new LicencePhotoChooserListener(this));

        profilePhotoFab.setOnClickListener(new ProfilePhotoChooserListener(this));

        profileImage.setOnClickListener(new ShowPhotoPreviewListener(this));

        menuIcon.setOnClickListener(new SettingMenuToggleListener(this));

        onlineLayout.setOnClickListener(new SettingOnlineToggleListener(this));

        newOrdersLayout.setOnClickListener(new SettingNewOrdersListener(this));

        acceptedLayout.setOnClickListener(new SettingAcceptedListener(this));

        archivedLayout.setOnClickListener(new SettingArchivedListener(this));

        settingLayout.setOnClickListener(new SettingCloseDrawerListener(this));

        notifLayout.setOnClickListener(new SettingNotificationListener(this));

        aboutLayout.setOnClickListener(new SettingAboutUsListener(this));

        contactLayout.setOnClickListener(new SettingContactUsListener(this));

        changePassLayout.setOnClickListener(new SettingChangePasswordListener(this));

        languageLayout.setOnClickListener(new SettingLanguageToggleListener(this));

        logoutLayout.setOnClickListener(new SettingLogoutClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission is checked.
        if(ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED){
            switch(requestCode){
                // 999 is asked by the choosers' camera options; the photo comes back as code 4.
                case 999:
                case 5:
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Inserts an empty MediaStore image row and passes its URI as the camera's
                    // output target. The camera writes the full-size photo there, and the code 4
                    // result reads it back.
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                    // Starts the capture only when some activity can handle it, so a device with
                    // no camera app just does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, 4);
                    }
                    break;
            }
        }
    }

    String requestBody;
    private SharedPreferences.Editor profileEditor;

    /**
     * Posts requestBody to the "changeAvailability" endpoint. The reply controls the location
     * service, and a failed or refused change is undone through toggleOnline.
     */
    class AvailabilityTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Starting from an empty string rather than null sends a failed request down the
            // parse-error path, which shows the connection error and undoes the switch.
            responseBody = "";
            try {
                URL url = new URL(AppState.baseUrl + "changeAvailability");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                streamWriter.write(requestBody);
                streamWriter.flush();
                streamWriter.close();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a reply on several lines is joined into one
                // string before JSON parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                inputStreamReader.close();
                responseBody = stringBuilder.toString();
            } catch (MalformedURLException urlE) {
                urlE.printStackTrace();
            } catch (IOException ioE) {
                ioE.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response)
        {
            super.onPostExecute(response);
            if (responseBody != null)
            {
                try {
                    JSONObject responseObject = new JSONObject(responseBody.trim());

                    if(responseObject.getInt("status") == 1)
                    {
                        Toast.makeText(Setting.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // Status 1 means the server accepted the change, so the location service
                        // follows AppState.online, which toggleOnline already set.
                        if (AppState.online) {
                            Intent intent = new Intent(Setting.this, LocationService.class);
                            startService(intent);
                        } else {
                            Intent intent = new Intent(Setting.this, LocationService.class);
                            stopService(intent);
                        }
                    }
                    else if(responseObject.getInt("status") == -1)
                    {
                        DialogHelper.showTextDialog(Setting.this, responseObject.getString("message"));
                        // Status -1 undoes the local change so the switch matches the server
                        // again; any other status leaves it as it is.
                        toggleOnline();
                    }
                }catch (JSONException e) {
                    showConnectionError();
                    toggleOnline();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
                toggleOnline();
            }

        }
    }

    /**
     * Posts requestBody to the "updateProfile" endpoint. On success it copies the returned profile
     * into AppState and the Driver preferences.
     */
    class UpdateProfileTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Starting from null makes a failed request take the final else branch, which shows
            // the connection error.
            responseBody = null;
            try {
                URL url = new URL(AppState.baseUrl + "updateProfile");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                streamWriter.write(requestBody);
                streamWriter.flush();
                streamWriter.close();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                inputStreamReader.close();
                responseBody = stringBuilder.toString();
            } catch (MalformedURLException urlE) {
                urlE.printStackTrace();
            } catch (IOException ioE) {
                ioE.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response)
        {
            super.onPostExecute(response);
            if (responseBody != null)
            {
                try {
                    JSONObject responseObject = new JSONObject(responseBody.trim());

                    if (responseBody != null)
                    {
                        if(responseObject.getInt("status") == 1)
                        {
                            // The "data" value is read as a string and then parsed again as its
                            // own JSON object.
                            JSONObject dataObject = new JSONObject(responseObject.getString("data"));

                            AppState.name = dataObject.getString("name");
                            AppState.email = dataObject.getString("email");
                            AppState.mobile = dataObject.getString("mobile");
                            AppState.apiToken = dataObject.getString("api_token");
                            AppState.plateNumber = dataObject.getString("plate_number");
                            AppState.profilePhoto = dataObject.getString("profile_photo");
                            AppState.licenceFile = dataObject.getString("licence_file");
                            AppState.driverStatus = dataObject.getString("status");

                            // The stored keys cover name, email, mobile, token, plate number and
                            // licence file. profile_photo and status go only into AppState.
                            profileEditor.putString("name",dataObject.getString("name"));
                            profileEditor.putString("email",dataObject.getString("email"));
                            profileEditor.putString("mobile",dataObject.getString("mobile"));
                            profileEditor.putString("token",dataObject.getString("api_token"));
                            profileEditor.putString("plate_number",dataObject.getString("plate_number"));
                            profileEditor.putString("licence_file",dataObject.getString("licence_file"));
                            profileEditor.commit();

                            DialogHelper.showSettingDialog(Setting.this, R.string.successfully, R.drawable.success, R.color.lightgreen);
                            progressDialog.dismiss();
                            // The pending Base64 images are cleared after a successful save, so
                            // they are not sent again with the next update.
                            AppState.profileImageBase64 = "";
                            AppState.licenceImageBase64 = "";
                        }
                        else if(responseObject.getInt("status") == -1)
                        {
                            DialogHelper.showTextDialog(Setting.this, responseObject.getString("message"));
                            // Each failure path makes the save button clickable again and closes
                            // the wait dialog, so the driver can retry.
                            saveButton.setClickable(true);
                            progressDialog.dismiss();
                        }
                    }
                }catch (JSONException e) {
                    DialogHelper.showMessage(Setting.this, R.string.connectionError);
                    saveButton.setClickable(true);
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                DialogHelper.showMessage(Setting.this, R.string.connectionError);
                saveButton.setClickable(true);
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Posts requestBody to the "logout" endpoint. On success it wipes the saved driver data, stops
     * location updates and returns to SignIn.
     */
    class LogoutTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            responseBody = null;
            try {
                URL url = new URL(AppState.baseUrl + "logout");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                streamWriter.write(requestBody);
                streamWriter.flush();
                streamWriter.close();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                inputStreamReader.close();
                responseBody = stringBuilder.toString();
            } catch (MalformedURLException urlE) {
                urlE.printStackTrace();
            } catch (IOException ioE) {
                ioE.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object response)
        {
            super.onPostExecute(response);
            if (responseBody != null)
            {
                try {
                    JSONObject responseObject = new JSONObject(responseBody.trim());

                    if (responseBody != null)
                    {
                        if (responseObject.getInt("status") == 1)
                        {
                            // Clearing the Driver preferences also removes "pushycode", so it is
                            // written back afterwards. "LANG" lives in the default preferences,
                            // which this clear does not touch, and it is written from
                            // AppState.language so the chosen language stays.
                            prefsEditor.clear();
                            prefsEditor.commit();
                            prefs.edit().putString("LANG", AppState.language).apply();
                            prefsEditor.putString("pushycode", AppState.pushyToken);
                            prefsEditor.commit();
                            Intent intent = new Intent(Setting.this, LocationService.class);
                            stopService(intent);
                            // finish removes this screen, so back from SignIn cannot return to the
                            // logged-out settings.
                            startActivity(new Intent(Setting.this, SignIn.class));
                            finish();
                        }
                        else if (responseObject.getInt("status") != 1)
                        {
                            DialogHelper.showTextDialog(Setting.this, responseObject.getString("message"));
                        }
                    }
                }catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else {
                showConnectionError();
            }

        }
    }
}
