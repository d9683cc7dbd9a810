/*
 * Shows one delivery job from fields held in the static AppState, so values set by other screens
 * appear here and any refresh made here is visible to them. attachBaseContext applies the stored
 * language before onCreate runs. onCreate then sets the locale, inflates the layout, binds views,
 * sizes the buttons to the screen width, fills every view from AppState and attaches the click
 * listeners last. JobDetailsTask posts requestBody to the job details endpoint on a worker thread,
 * copies the reply into AppState and repaints the same views. When the reply shows the driver has
 * accepted, the task moves on to Onway_Start. Back and the toolbar arrow return to Accepted or
 * Onway_Start, depending on AppState.backToAccepted.
 */
package taltavo.fastestdriver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

/**
 * The listener classes attached in onCreate are used without imports or qualification, so they
 * belong to this package. Fields without private are therefore reachable from them, including
 * pickupPhoneView, destinationPhoneView, nextButton, loadingBar and requestBody.
 */
public class Complete extends android.support.v7.app.AppCompatActivity {
    /**
     * These views are bound once by initViews and written by both onCreate and JobDetailsTask, so
     * a new field shown on screen needs a lookup there and a setText in both places.
     */
    private TextView updatedAtView, pickupAddressLinkView, statusView, orderNumberView, driverNameView, destinationNameView, placeTypeView, destinationAreaView, paymentMethodView, floorView, pickupNameView, pickupAddressView, paidView, photoCaptionView;
    private TextView destinationExtraLinkView, pickupNameLabelView, driverStatusView, destinationNameAltView, jaddaView, blockView, streetView, buildingNumberView, extraInfoView, totalPriceView;
    TextView pickupPhoneView, destinationPhoneView;
    private ImageView statusImage, mapImage, photoView;
    /**
     * Built in initViews with the please-wait text and cannot be cancelled, so only a dismiss call
     * closes it. JobDetailsTask dismisses it on a status 1 or -1 reply.
     */
    private ProgressDialog loadingDialog;
    /**
     * Filled from the default display in onCreate before resizeButtons reads widthPixels. Calling
     * resizeButtons earlier would dereference a null.
     */
    private DisplayMetrics screenMetrics;
    private Button callPickupButton, toCustomerButton, navigateButton, callCustomerButton;
    Button nextButton;
    private String loadingMessage;
    ProgressBar loadingBar;
    private LinearLayout callLayout,photoLayout;
    /**
     * responseBody is written by the background thread in doInBackground and read on the main
     * thread in onPostExecute. language holds the preference value read in attachBaseContext.
     */
    private String responseBody, language;
    /**
     * Written unchanged as the POST body by JobDetailsTask, so it must hold the request JSON
     * before the task is executed.
     */
    String requestBody;
    private SharedPreferences preferences;
    private TextView titleView;

    /**
     * Every lookup resolves against the layout set by setContentView, so this must run after it.
     * Before that call each findViewById returns null and the later setText calls would fail.
     */
    private void initViews() {
        updatedAtView = findViewById(R.id.textView12);
        callLayout = findViewById(R.id.linearcall);
        titleView = findViewById(R.id.toolbar_title);
        statusImage = findViewById(R.id.imagestatus);
        mapImage = findViewById(R.id.imagemap);
        toCustomerButton = findViewById(R.id.button5);
        navigateButton = findViewById(R.id.button6);
        callCustomerButton = findViewById(R.id.button8);
        callPickupButton = findViewById(R.id.button7);
        nextButton = findViewById(R.id.button11);
        driverNameView = findViewById(R.id.textView14);
        orderNumberView = findViewById(R.id.textView13);
        pickupNameView = findViewById(R.id.textView18);
        pickupAddressView = findViewById(R.id.textView19);
        pickupAddressLinkView = findViewById(R.id.textView22);
        destinationNameView = findViewById(R.id.textView18d);
        destinationExtraLinkView = findViewById(R.id.textView20);
        pickupNameLabelView = findViewById(R.id.textView26);
        loadingBar = findViewById(R.id.progressBar6);
        driverStatusView = findViewById(R.id.textView21);
        destinationNameAltView = findViewById(R.id.textView23);
        pickupPhoneView = findViewById(R.id.textView18phone);
        destinationPhoneView = findViewById(R.id.textView18dphone);
        floorView = findViewById(R.id.textView47);
        destinationAreaView = findViewById(R.id.textView49);
        blockView = findViewById(R.id.textView51);
        streetView = findViewById(R.id.textView53);
        jaddaView = findViewById(R.id.textView47a);
        buildingNumberView = findViewById(R.id.textView55);
        placeTypeView = findViewById(R.id.textView57);
        extraInfoView = findViewById(R.id.textView57extra);
        statusView = findViewById(R.id.textView15);
        totalPriceView = findViewById(R.id.textView40);
        paidView = findViewById(R.id.textView45);
        paymentMethodView = findViewById(R.id.textView42);
        photoLayout = findViewById(R.id.photoly);
        photoCaptionView = findViewById(R.id.textView56photo);
        photoView = findViewById(R.id.textView57photo);
        loadingDialog = new ProgressDialog(this);
        // String.format is called with no arguments, so the pleasewait text comes back as it is
        // unless it holds a format specifier such as a percent sign.
        loadingMessage = String.format(getResources().getString(R.string.pleasewait));
        loadingDialog.setMessage(loadingMessage);
        // Non-cancelable, so the back key leaves the dialog open while a request is in flight.
        loadingDialog.setCancelable(false);
    }

    /**
     * Sizes the action buttons from the screen width in pixels. The usable width is the full width
     * minus a margin of 15/80 of it. Heights are 14/80 of the usable width, and the two call
     * buttons each take half. For a 1080 px screen: margin = 16200/80 = 202 with integer division,
     * usable width 878, each call button 439, and every height 12292/80 = 153. The LayoutParams
     * are changed in place with no layout request, which takes effect because onCreate runs this
     * before the views are first measured.
     */
    private void resizeButtons() {
        int padding = screenMetrics.widthPixels * 15 / 80;
        toCustomerButton.getLayoutParams().width = screenMetrics.widthPixels - padding;
        navigateButton.getLayoutParams().width = screenMetrics.widthPixels - padding;
        nextButton.getLayoutParams().width = screenMetrics.widthPixels - padding;
        callLayout.getLayoutParams().width = screenMetrics.widthPixels - padding;
        // The two call buttons sit side by side inside callLayout, so each gets half of the row
        // width that callLayout was given above.
        callCustomerButton.getLayoutParams().width = (screenMetrics.widthPixels - padding) / 2;
        callPickupButton.getLayoutParams().width = (screenMetrics.widthPixels - padding) / 2;
        toCustomerButton.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
        navigateButton.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
        nextButton.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
        callLayout.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
        callCustomerButton.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
        callPickupButton.getLayoutParams().height = (screenMetrics.widthPixels - padding) * 14 / 80;
    }

    /**
     * Applies fonts and the Locale from the lang argument, but AppState.language is then re-read
     * from the LANG preference, falling back to "en". If AppState.language was "ar" and no
     * preference is stored, the resources switch to Arabic while AppState.language ends up "en".
     * JobDetailsTask later uses that field to choose the area name.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        // A fresh Configuration that carries only the locale is pushed first. Then the live
        // configuration is fetched again so the layout direction can be set on it and pushed a
        // second time.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Configuration conf = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17, so right-to-left mirroring for a language
        // such as Arabic applies only on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper context = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shared by a failed request, where responseBody stays null, and by a reply that does not
     * parse, so the user sees the same message in both cases.
     */
    public void showConnectionError() {
        loadingBar.setVisibility(View.INVISIBLE);
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    @Override
    public void onBackPressed() {
        // Picks the previous screen from backToAccepted and starts it explicitly. This activity
        // is then finished, so it is not left on the back stack.
        if (AppState.backToAccepted) {
            startActivity(new Intent(Complete.this, Accepted.class));
        } else {
            startActivity(new Intent(Complete.this, Onway_Start.class));
        }
        Complete.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // A transparent status bar combined with these flags lets the layout draw behind the
        // status bar while keeping stable insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setLocale(AppState.language);
        setContentView(R.layout.activity_complete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that was just installed by setSupportActionBar,
        // so it is non-null at this point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        initViews();
        resizeButtons();
        titleView.setText(R.string.neworder);
        loadingBar.setVisibility(View.INVISIBLE);
        // The connection indicator is chosen once here from AppState.online. Nothing in this class
        // updates it later.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
        } else {
            statusImage.setImageResource(R.drawable.red);
        }
        // The order label joins the updatedAt text after localizeDigits, a hyphen and the raw
        // orderId.
        orderNumberView.setText("ORDER : " + AppState.localizeDigits(AppState.updatedAt) + "-" + AppState.orderId);
        driverNameView.setText(AppState.driverName);
        pickupNameView.setText(AppState.pickupName);
        pickupAddressView.setText(AppState.pickupAddress);
        pickupAddressLinkView.setText(AppState.pickupAddress);
        destinationNameView.setText(AppState.destinationName);
        destinationExtraLinkView.setText(AppState.destinationExtraInfo);
        pickupNameLabelView.setText(AppState.pickupName);
        updatedAtView.setText(AppState.updatedAt);
        driverStatusView.setText(AppState.statusDriver);
        destinationNameAltView.setText(AppState.destinationNameAlt);
        // The price is formatted first, then its digits are localized, and the currency is
        // appended after a space.
        totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice)) + " " + AppState.currency);
        // Only payment methods 1 and 2 and paid values 0 and 1 change these views. Any other value
        // leaves the text and colour that the layout gave them.
        if (AppState.paymentMethod == 1) {
            paymentMethodView.setText(R.string.myfatourah);
            if (AppState.paid == 1) {
                paidView.setText(R.string.yes2);
                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
            } else if (AppState.paid == 0) {
                paidView.setText(R.string.no2);
                paidView.setTextColor(getResources().getColor(R.color.red));
            }
        } else if (AppState.paymentMethod == 2) {
            paymentMethodView.setText(R.string.cash);
            if (AppState.paid == 1) {
                paidView.setText(R.string.yes2);
                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
            } else if (AppState.paid == 0) {
                paidView.setText(R.string.no2);
                paidView.setTextColor(getResources().getColor(R.color.red));
            }
        }
        pickupPhoneView.setText(AppState.pickupPhone);
        destinationPhoneView.setText(AppState.destinationPhone);
        destinationAreaView.setText(AppState.destinationArea);
        blockView.setText(AppState.destinationBlock);
        streetView.setText(AppState.destinationStreet);
        jaddaView.setText(AppState.destinationJadda);
        buildingNumberView.setText(AppState.destinationBuildingNumber);
        placeTypeView.setText(AppState.destinationPlaceType);
        floorView.setText(AppState.destinationFloor);
        extraInfoView.setText(AppState.destinationExtraInfo);
        // status must be non-null here, because equals is called on it. Statuses other than
        // the four listed leave statusView unchanged.
        if (AppState.status.equals("init")) {
            statusView.setText(getResources().getString(R.string.neworder));
            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
        } else if (AppState.status.equals("rollback") || AppState.status.equals("canceled")) {
            statusView.setText(getResources().getString(R.string.cancelled));
            statusView.setTextColor(getResources().getColor(R.color.red));
        } else if (AppState.status.equals("accepted restaurant")) {
            statusView.setText(getResources().getString(R.string.accepted_by_restaurant));
            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
        } else if (AppState.status.equals("completed")) {
            statusView.setText(getResources().getString(R.string.completedfood));
            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
        }
        // The listeners are attached only after every view has been filled, and each one receives
        // this activity as its constructor argument.
        pickupPhoneView.setOnClickListener(new CompleteCopyNumberListener(this));
        destinationPhoneView.setOnClickListener(new CompleteCopyDestinationListener(this));
        mapImage.setOnClickListener(new CompleteFetchListener(this));
        nextButton.setOnClickListener(new CompleteNextClickListener(this));
        callCustomerButton.setOnClickListener(new CompleteDialCustomerListener(this));
        callPickupButton.setOnClickListener(new CompleteDialPickupListener(this));
        navigateButton.setOnClickListener(new CompleteStartNavClickListener(this));
        destinationExtraLinkView.setOnClickListener(new CompleteStartNavAltClickListener(this));
        pickupAddressLinkView.setOnClickListener(new CompleteStartNavSecondaryClickListener(this));
        toCustomerButton.setOnClickListener(new CompleteRouteListener(this));
        photoLayout.setOnClickListener(new CompleteImageListener(this));
        photoView.setOnClickListener(new CompleteProofImageListener(this));
    }

    @Override
    protected void onStart() {
        // Runs on every start, so a loading bar or a disabled nextButton left over from an
        // earlier visit is reset when the screen returns.
        loadingBar.setVisibility(View.INVISIBLE);
        nextButton.setClickable(true);
        super.onStart();
    }

    // Posts requestBody to the job details endpoint and refreshes the screen from the reply.
    class JobDetailsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            responseBody = null;
            try {
                URL url = new URL(AppState.baseUrl + "getJobDetails");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                // The body is encoded as UTF-8, matching the charset declared in the content-type
                // header one line above.
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                wr.write(requestBody);
                wr.flush();
                wr.close();
                InputStream inputStream = connection.getInputStream();
                // The reader uses the platform default charset, which on Android is UTF-8.
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string.
                // JSON parsing is unaffected because breaks between tokens are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                streamReader.close();
                responseBody = stringBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The return value is not used, because onPostExecute reads the result from
            // responseBody.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // responseBody is assigned only after the whole reply has been read. When the request
            // throws, the field keeps the null it is given before each request.
            if (responseBody != null) {
                JSONObject jsonObject;
                try {
                    // trim removes whitespace around the body before parsing. Replies with a
                    // status other than 1 or -1 fall through both branches and leave the screen
                    // and the loading indicators as they were.
                    jsonObject = new JSONObject(responseBody.trim());
                    if (jsonObject.getInt("status") == 1) {
                        // getString returns the JSON text of a nested object, and it is parsed
                        // again here. So data is accepted either as an object or as a string that
                        // holds one.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        AppState.orderId = dataObject.getString("id");
                        AppState.uniqueNumber = dataObject.getString("unique_number");
                        AppState.pickupName = dataObject.getString("pickup_name");
                        AppState.pickupPhone = dataObject.getString("pickup_phone");
                        AppState.pickupAddress = dataObject.getString("pickup_address");
                        // The pickup address line takes the same pickup_address value.
                        AppState.pickupAddress = dataObject.getString("pickup_address");
                        AppState.pickupLatitude = dataObject.getString("pickup_latitude");
                        AppState.pickupLongitude = dataObject.getString("pickup_longitude");
                        AppState.destinationName = dataObject.getString("destination_name");
                        AppState.destinationPhone = dataObject.getString("destination_phone");
                        // The destination label takes the same destination_name value as
                        // the name.
                        AppState.destinationName = dataObject.getString("destination_name");
                        // destination_area must be a JSON object. A string or a null there makes
                        // getJSONObject throw, which ends the refresh as a connection error.
                        JSONObject areaObject = new JSONObject(String.valueOf(dataObject.getJSONObject("destination_area")));
                        // The area name is chosen by AppState.language: "en" picks name_en and any
                        // other value picks name_ar.
                        if (AppState.language.equals("en")) {
                            // getString turns a JSON null into the text "null". Both that and a
                            // literal "null" string are shown as "-".
                            if (!areaObject.getString("name_en").equals("null")) {
                                AppState.destinationArea = areaObject.getString("name_en");
                            } else {
                                AppState.destinationArea = "-";
                            }
                        } else {
                            if (!areaObject.getString("name_ar").equals("null")) {
                                AppState.destinationArea = areaObject.getString("name_ar");
                            } else {
                                AppState.destinationArea = "-";
                            }
                        }
                        // Each optional address part follows the same rule. A JSON null becomes
                        // "-" and any other value is copied. For example, {"destination_block":
                        // null} gives "-", while {"destination_block": "4"} gives "4". A missing
                        // key throws and stops at this point, after the AppState fields above have
                        // already been overwritten.
                        if (dataObject.getString("destination_block").equals("null")) {
                            AppState.destinationBlock = "-";
                        } else {
                            AppState.destinationBlock = dataObject.getString("destination_block");
                        }
                        if (dataObject.getString("destination_street").equals("null")) {
                            AppState.destinationStreet = "-";
                        } else {
                            AppState.destinationStreet = dataObject.getString("destination_street");
                        }
                        if (dataObject.getString("destination_jadda").equals("null")) {
                            AppState.destinationJadda = "-";
                        } else {
                            AppState.destinationJadda = dataObject.getString("destination_jadda");
                        }
                        if (dataObject.getString("destination_building_number").equals("null")) {
                            AppState.destinationBuildingNumber = "-";
                        } else {
                            AppState.destinationBuildingNumber = dataObject.getString("destination_building_number");
                        }
                        if (dataObject.getString("destination_place_type").equals("null")) {
                            AppState.destinationPlaceType = "-";
                        } else {
                            AppState.destinationPlaceType = dataObject.getString("destination_place_type");
                        }
                        if (dataObject.getString("destination_floor").equals("null")) {
                            AppState.destinationFloor = "-";
                        } else {
                            AppState.destinationFloor = dataObject.getString("destination_floor");
                        }
                        if (dataObject.getString("destination_extra_info").equals("null")) {
                            AppState.destinationExtraInfo = "-";
                        } else {
                            AppState.destinationExtraInfo = dataObject.getString("destination_extra_info");
                        }
                        AppState.destinationLatitude = dataObject.getString("destination_latitude");
                        AppState.destinationLongitude = dataObject.getString("destination_longitude");
                        AppState.statusDriver = dataObject.getString("status_driver");
                        AppState.updatedAt = dataObject.getString("updated_at");
                        AppState.status = dataObject.getString("status");
                        // paid and payment_method must be numbers and total_price a double.
                        // Otherwise the JSONException path reports a connection error.
                        AppState.paid = dataObject.getInt("paid");
                        AppState.paymentMethod = dataObject.getInt("payment_method");
                        AppState.totalPrice = dataObject.getDouble("total_price");
                        // The status check is repeated here because the refreshed status may have
                        // changed. Statuses other than these four leave the previous text and
                        // colour.
                        if (AppState.status.equals("init")) {
                            statusView.setText(getResources().getString(R.string.neworder));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
                        } else if (AppState.status.equals("rollback") || AppState.status.equals("canceled")) {
                            statusView.setText(getResources().getString(R.string.cancelled));
                            statusView.setTextColor(getResources().getColor(R.color.red));
                        } else if (AppState.status.equals("accepted restaurant")) {
                            statusView.setText(getResources().getString(R.string.accepted_by_restaurant));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
                        } else if (AppState.status.equals("completed")) {
                            statusView.setText(getResources().getString(R.string.completedfood));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
                        }
                        // The views are repainted from the new AppState values, using the same
                        // formats that onCreate applies.
                        orderNumberView.setText("ORDER : " + AppState.localizeDigits(AppState.updatedAt) + "-" + AppState.orderId);
                        driverNameView.setText(AppState.driverName);
                        pickupNameView.setText(AppState.pickupName);
                        pickupPhoneView.setText(AppState.pickupPhone);
                        pickupAddressView.setText(AppState.pickupAddress);
                        pickupAddressLinkView.setText(AppState.pickupAddress);
                        destinationNameView.setText(AppState.destinationName);
                        destinationPhoneView.setText(AppState.destinationPhone);
                        destinationAreaView.setText(AppState.destinationArea);
                        blockView.setText(AppState.destinationBlock);
                        streetView.setText(AppState.destinationStreet);
                        jaddaView.setText(AppState.destinationJadda);
                        buildingNumberView.setText(AppState.destinationBuildingNumber);
                        placeTypeView.setText(AppState.destinationPlaceType);
                        floorView.setText(AppState.destinationFloor);
                        jaddaView.setText(AppState.destinationJadda);
                        extraInfoView.setText(AppState.destinationExtraInfo);
                        totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice)) + " " + AppState.currency);
                        if (AppState.paymentMethod == 1) {
                            paymentMethodView.setText(R.string.myfatourah);
                            if (AppState.paid == 1) {
                                paidView.setText(R.string.yes2);
                                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                            } else if (AppState.paid == 0) {
                                paidView.setText(R.string.no2);
                                paidView.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else if (AppState.paymentMethod == 2) {
                            paymentMethodView.setText(R.string.cash);
                            if (AppState.paid == 1) {
                                paidView.setText(R.string.yes2);
                                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                            } else if (AppState.paid == 0) {
                                paidView.setText(R.string.no2);
                                paidView.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        destinationExtraLinkView.setText(AppState.destinationExtraInfo);
                        pickupNameLabelView.setText(AppState.pickupName);
                        updatedAtView.setText(AppState.updatedAt);
                        // The loading indicators are cleared before the driver-status check, so
                        // they are hidden whether the screen stays or moves on.
                        loadingBar.setVisibility(View.INVISIBLE);
                        loadingDialog.dismiss();
                        // A driver status of "accepted" marks the job as started and turns
                        // refreshing off, then replaces this screen with Onway_Start. Any other
                        // driver status keeps the refreshed screen open.
                        if (AppState.statusDriver.equals("accepted")) {
                            AppState.jobStarted = true;
                            AppState.refreshEnabled = false;
                            startActivity(new Intent(Complete.this, Onway_Start.class));
                            Complete.this.finish();
                        }
                    } else if (jsonObject.getInt("status") == -1) {
                        DialogHelper.showTextDialog(Complete.this, jsonObject.getString("message"));
                        nextButton.setClickable(true);
                        loadingBar.setVisibility(View.INVISIBLE);
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }
            } else {
                // A null body means the request threw before the reply was fully read.
                showConnectionError();
            }
        }
    }
}
