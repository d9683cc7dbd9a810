/*
 * Shows one delivery job to the driver and lets them act on it. Locale is applied twice: once in
 * attachBaseContext and again through setAppLocale, before the layout is inflated. onCreate then
 * fills the views in one of two ways. If AppState has a job id set and loadJobDetails is true,
 * JobDetailsTask posts api_token and jobId to getJobDetails; its onPostExecute copies the reply
 * into AppState and then into the views. Otherwise the views are filled straight from the AppState
 * statics. StartJobTask posts requestJson to startJob and, on success, opens Complete; both tasks
 * share the requestJson and responseJson fields and touch views that onCreate must have bound
 * first.
 */
package taltavo.fastestdriver.activity;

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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

/**
 * Most of the job data lives in AppState statics; instance fields here are view references bound
 * once in onCreate, the sizing metrics, and the request and response strings the two background
 * tasks exchange with the UI thread.
 */
public class Onway_Start extends AppCompatActivity {
    /**
     * Body sent by whichever task runs next; package-private, so code in the same package can read
     * or replace it before a task is started.
     */
    String requestJson;
    /**
     * Raw response text from the last request; each task sets it to null before connecting, so
     * null after a run means the request failed.
     */
    private String responseJson;
    /**
     * Filled from the default display in onCreate and used only there, to size the buttons.
     */
    private DisplayMetrics metrics;
    /**
     * Package-private so the click listeners created in onCreate, which receive this activity, can
     * reach them.
     */
    TextView pickupPhoneView, destinationPhoneView;
    private LinearLayout callLayout;
    /**
     * Replaces the inflated params of one call button only; which one depends on the language
     * check in onCreate.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;
    ProgressBar progressBar;
    private TextView toolbarTitle, pickupDescriptionView, updatedAtView, pickupAddressLinkView,
            orderTitleView, pickupNameView, pickupAddressView, destinationNameView, destinationExtraLinkView,
            pickupNameLabelView, secondaryInfoView, statusLabelView, paidView, paymentMethodView,
            totalPriceView, statusView, photoLabelView, destinationAreaView,destinationBuildingView,destinationBlockView,destinationStreetView,destinationJaddaView,destinationFloorView,placeTypeView,destinationExtraInfoView;
    /**
     * Package-private; its clickability is restored in onStart and on every failed StartJobTask
     * result, and on a -1 reply from JobDetailsTask.
     */
    Button startButton;
    private Button toPickupButton, toCustomerButton, callCustomerButton, callPickupButton;
    private ImageView statusImage, mapImage, photoView;
    private LinearLayout photoLayout;

    /**
     * Language read from the "LANG" preference in attachBaseContext, falling back to
     * AppState.language when the preference is absent.
     */
    private String language;
    private SharedPreferences preferences;

    /**
     * localeCode is used as given even though AppState.language is reloaded from "LANG" (default
     * "en") first, so a caller passing the old AppState.language gets that locale even if the
     * preference now differs. The first configuration update sets only the locale; the second
     * re-reads the resulting configuration and, on API 17 and later, sets layout direction from
     * the locale so a right-to-left locale mirrors the layout.
     */
    public void setAppLocale(String localeCode) {
        LocaleUtil.applyDefaultFonts(this, localeCode);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Reading the configuration back after the first update keeps the locale just applied when
        // the layout direction is added.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Runs before onCreate, so wrapping the base context here makes resources resolve in the
     * stored language from the very first lookup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        preferences = PreferenceManager.getDefaultSharedPreferences(base);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper context= LocaleUtil.wrapContextWithLocale(base, language);
        LocaleUtil.applyDefaultFonts(base, language);
        super.attachBaseContext(context);
    }

    /**
     * The toolbar up arrow behaves exactly like the back key, including the AppState flag handling
     * in onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Used by JobDetailsTask when there is no response or it cannot be parsed; unlike the
     * StartJobTask failure paths it does not touch startButton.
     */
    public void showConnectionError() {
        progressBar.setVisibility(View.INVISIBLE);
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    /**
     * Flags are checked in order backToAccepted, backToNewOrders, backToOrderList and only the
     * first true one is acted on; the last two both open NewOrders. When a flag matches, the
     * target screen is started and this one finished, and super.onBackPressed still runs
     * afterwards; with no flag set only super.onBackPressed runs.
     */
    @Override
    public void onBackPressed() {
        // -1 is the no-job value that the onCreate check treats as nothing to fetch.
        AppState.currentJobId = -1;
        if (AppState.backToAccepted) {
            Intent reload = new Intent(this, Accepted.class);
            this.startActivity(reload);
            this.finish();
        } else if (AppState.backToNewOrders) {
            Intent reload = new Intent(this, NewOrders.class);
            this.startActivity(reload);
            this.finish();
        } else if (AppState.backToOrderList) {
            Intent reload = new Intent(this, NewOrders.class);
            this.startActivity(reload);
            this.finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar together with the layout flags lets content draw behind the
        // status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Must run before setContentView so the inflated layout picks up the chosen locale and
        // layout direction.
        setAppLocale(AppState.language);

        setContentView(R.layout.activity_onway__start);

        // Every view the tasks, listeners and onStart use is bound in this block, so none of them
        // may run before onCreate reaches this point.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mapImage = (ImageView) findViewById(R.id.imagemap);
        photoLayout = (LinearLayout) findViewById(R.id.photoly);

        startButton = (Button) findViewById(R.id.button9);
        updatedAtView = (TextView) findViewById(R.id.textView12);
        toPickupButton = (Button) findViewById(R.id.button6);
        toCustomerButton = (Button) findViewById(R.id.button5);
        callCustomerButton = (Button) findViewById(R.id.button8);
        callPickupButton = (Button) findViewById(R.id.button7);
        callLayout = (LinearLayout) findViewById(R.id.linearcall);

        pickupDescriptionView = (TextView) findViewById(R.id.textView14);
        orderTitleView = (TextView) findViewById(R.id.textView13);
        pickupNameView = (TextView) findViewById(R.id.textView18);
        pickupAddressView = (TextView) findViewById(R.id.textView19);
        pickupAddressLinkView = (TextView) findViewById(R.id.textView22);

        destinationNameView = (TextView) findViewById(R.id.textView18d);
        destinationExtraLinkView = (TextView) findViewById(R.id.textView20);

        pickupNameLabelView = (TextView) findViewById(R.id.textView26);
        progressBar = (ProgressBar) findViewById(R.id.progressBar5);
        secondaryInfoView = (TextView) findViewById(R.id.textView21);
        statusLabelView = (TextView) findViewById(R.id.textView23);
        paidView = (TextView) findViewById(R.id.textView45);
        paymentMethodView = (TextView) findViewById(R.id.textView42);
        totalPriceView = (TextView) findViewById(R.id.textView40);
        statusView = (TextView) findViewById(R.id.textView15);
        statusImage = (ImageView) findViewById(R.id.imagestatus);

        pickupPhoneView = (TextView) findViewById(R.id.textView18phone);
        destinationPhoneView = (TextView) findViewById(R.id.textView18dphone);

        destinationFloorView = (TextView) findViewById(R.id.textView47);
        destinationAreaView = (TextView) findViewById(R.id.textView49);
        destinationBlockView = (TextView) findViewById(R.id.textView51);
        destinationStreetView = (TextView) findViewById(R.id.textView53);
        destinationJaddaView = (TextView) findViewById(R.id.textView47a);
        destinationBuildingView = (TextView) findViewById(R.id.textView55);
        placeTypeView = (TextView) findViewById(R.id.textView57);
        destinationExtraInfoView = (TextView) findViewById(R.id.textView57extra);


        photoLabelView = (TextView) findViewById(R.id.textView56photo);
        photoView = (ImageView) findViewById(R.id.textView57photo);


        // The toolbar becomes the action bar with the up arrow enabled, which routes to
        // onSupportNavigateUp; the built-in title is hidden because toolbarTitle shows it instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Real display width in pixels, taken once; rotation or window changes after onCreate are
        // not reflected in the button sizes.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        toolbarTitle.setText(R.string.neworder);
        progressBar.setVisibility(View.INVISIBLE);
        // Online state is read once here; the indicator does not change while the screen stays
        // open.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
        } else {
            statusImage.setImageResource(R.drawable.red);
        }


        // Fetch from the server only for a real job id (neither -1 nor 0) and when loadJobDetails
        // is set; the spinner stays visible until onPostExecute hides it on a success or -1 reply,
        // or showConnectionError hides it.
        if (AppState.currentJobId != -1 && AppState.currentJobId != 0 && AppState.loadJobDetails) {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            // If put throws, the exception is only logged and the request is still sent with
            // whatever fields were added before it.
            try {
                jsonObject.put("api_token", AppState.apiToken);
                jsonObject.put("jobId", AppState.currentJobId);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            requestJson = jsonObject.toString();
            new JobDetailsTask().execute();
        } else {
            // Title joins the digit-localized updatedAt and the order id, e.g. orderId "42" gives
            // "ORDER : " followed by the localized updatedAt, then "-42".
            orderTitleView.setText("ORDER : "+AppState.localizeDigits(AppState.updatedAt) + "-" + AppState.orderId);
            pickupDescriptionView.setText(AppState.pickupDescription);
            pickupNameView.setText(AppState.pickupName);
            pickupAddressView.setText(AppState.pickupAddress);
            pickupAddressLinkView.setText(AppState.pickupAddress);

            destinationNameView.setText(AppState.destinationName);
            destinationExtraLinkView.setText(AppState.destinationExtraInfo);
            pickupNameLabelView.setText(AppState.pickupName);
            updatedAtView.setText(AppState.updatedAt);
            secondaryInfoView.setText(AppState.secondaryInfo);
            statusLabelView.setText(AppState.statusLabel);
            // Price is formatted first, then its digits localized, then the currency appended
            // after a single space.
            totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice)) + " " + AppState.currency);

            // Only payment methods 1 and 2 and paid values 0 and 1 are mapped; any other value
            // leaves paymentMethodView or paidView as inflated.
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
            destinationBlockView.setText(AppState.destinationBlock);
            destinationStreetView.setText(AppState.destinationStreet);
            destinationJaddaView.setText(AppState.destinationJadda);
            destinationBuildingView.setText(AppState.destinationBuildingNumber);
            placeTypeView.setText(AppState.destinationPlaceType);
            destinationFloorView.setText(AppState.destinationFloor);
            destinationExtraInfoView.setText(AppState.destinationExtraInfo);

            statusView = (TextView) findViewById(R.id.textView15);
            // AppState.status must be non-null here because equals is called on it. Statuses
            // outside these four leave the status view as inflated. "rollback" and "canceled" both
            // display as cancelled.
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

        }



        // The 4-pixel gap between the two half-width buttons goes to the right of callCustomerButton in
        // English and to the left of callPickupButton otherwise. The new params replace the layout's own
        // params for that button.
        if (AppState.language.equals("en")) {
            // Width and height assigned below through getLayoutParams() land on this new params
            // object, so its MATCH_PARENT values are overwritten for this button.
            buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonLayoutParams.setMargins(0, 0, 4, 0);
            callCustomerButton.setLayoutParams(buttonLayoutParams);
        } else {
            buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonLayoutParams.setMargins(4, 0, 0, 0);
            callPickupButton.setLayoutParams(buttonLayoutParams);
        }

        // Buttons span the screen width minus a side margin; heights keep a fixed ratio to that width
        int sideMargin = metrics.widthPixels * 15 / 80;
        // Integer arithmetic with multiply before divide: for widthPixels 1080, sideMargin is
        // 16200 / 80 = 202, so wide buttons get 878, each call button 439, and every height 878 *
        // 14 / 80 = 153.
        startButton.getLayoutParams().width = metrics.widthPixels - sideMargin;
        toCustomerButton.getLayoutParams().width = metrics.widthPixels - sideMargin;
        toPickupButton.getLayoutParams().width = metrics.widthPixels - sideMargin;
        callLayout.getLayoutParams().width = metrics.widthPixels - sideMargin;
        // Each call button gets half of the row width, truncated for an odd width.
        callCustomerButton.getLayoutParams().width = (metrics.widthPixels - sideMargin) / 2;
        callPickupButton.getLayoutParams().width = (metrics.widthPixels - sideMargin) / 2;

        // All six heights use the same 14/80 ratio of the button row width, so the wide buttons
        // and the call row line up.
        toCustomerButton.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;
        startButton.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;
        toPickupButton.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;
        callLayout.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;
        callCustomerButton.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;
        callPickupButton.getLayoutParams().height = (metrics.widthPixels - sideMargin) * 14 / 80;

        // Each listener is given this activity, so it can use the package-private fields such as
        // the phone views, startButton, progressBar and requestJson.
        pickupPhoneView.setOnClickListener(new OnwayStartCopyNumberListener(this));
        destinationPhoneView.setOnClickListener(new OnwayStartCopyDestinationListener(this));

        mapImage.setOnClickListener(new OnwayStartFetchListener(this));

        // Whatever this listener starts, StartJobTask re-enables startButton on every failure
        // result, and onStart re-enables it when the screen returns.
        startButton.setOnClickListener(new OnwayStartLocationSubmitListener(this));

        callCustomerButton.setOnClickListener(new OnwayStartDialCustomerListener(this));
        callPickupButton.setOnClickListener(new OnwayStartDialPickupListener(this));
        toCustomerButton.setOnClickListener(new StartNavigationListener(this));
        toPickupButton.setOnClickListener(new OnwayStartRouteListener(this));
        destinationExtraLinkView.setOnClickListener(new OnwayStartDropRouteListener(this));

        pickupAddressLinkView.setOnClickListener(new OnwayStartPickupRouteListener(this));


        // The photo row and the photo view get separate listeners, so a tap on either one is
        // handled.
        photoLayout.setOnClickListener(new ViewOnwayImageListener(this));

        photoView.setOnClickListener(new ViewOnwayPhotoListener(this));

    }

    /**
     * Raw AsyncTask, so parameters and result are plain Objects and unused; doInBackground posts
     * requestJson to getJobDetails on a worker thread, and onPostExecute runs on the UI thread,
     * where it may safely write views and AppState.
     */
    class JobDetailsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            responseJson = null;
            try {
                // baseUrl is joined directly to the endpoint name, so it must already end with its
                // path separator.
                URL url = new URL(AppState.baseUrl + "getJobDetails");
                URLConnection urlConnection = url.openConnection();
                // For an http or https URL, enabling output makes the request a POST once the body
                // is written.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                // The body is encoded as UTF-8 to match the content-type header; closing the
                // writer finishes the body before the response is read.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputStreamWriter.write(requestJson);
                outputStreamWriter.flush();
                outputStreamWriter.close();

                // No charset is given, so the platform default is used; lines are joined without
                // separators, which JSON tolerates because line breaks are only whitespace between
                // tokens.
                InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String responseLine;
                while ((responseLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseLine);
                }
                bufferedReader.close();
                inputStreamReader.close();
                // responseJson is an activity field shared with StartJobTask. If the request
                // throws, it stays null, as each task clears it first.
                responseJson = stringBuilder.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null response means the request threw; the user only sees the generic connection
            // error.
            if (responseJson != null) {
                try {
                    // Surrounding whitespace is trimmed before parsing; a body that is not a JSON
                    // object throws and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(responseJson.trim());
                    if (responseJson != null) {
                        // Status 1 fills AppState and the views, -1 shows the server message; any
                        // other value takes neither branch and leaves the progress bar as it is.
                        if (jsonObject.getInt("status") == 1) {
                            // data is read as text and parsed again, so it works whether the
                            // server sends a nested object or a string holding one.
                            JSONObject job = new JSONObject(jsonObject.getString("data"));
                            // Each getString throws if its key is missing, which stops parsing and
                            // shows a connection error; fields already copied into AppState keep
                            // their new values.
                            AppState.orderId = job.getString("id");
                            AppState.uniqueNumber = job.getString("unique_number");
                            //Pickup Details
                            AppState.pickupName = job.getString("pickup_name");
                            AppState.pickupPhone = job.getString("pickup_phone");
                            AppState.pickupAddress = job.getString("pickup_address");
                            // The line shown under the pickup link and the pickup address come
                            // from the same field. Likewise the destination title and name
                            // share a field, and the two extra-info lines
                            // share one.
                            AppState.pickupAddress = job.getString("pickup_address");
                            AppState.pickupLatitude = job.getString("pickup_latitude");
                            AppState.pickupLongitude = job.getString("pickup_longitude");

                            //Delivery Details
                            AppState.destinationName = job.getString("destination_name");
                            AppState.destinationPhone = job.getString("destination_phone");
                            AppState.destinationName = job.getString("destination_name");
                            // destination_area is an object; the area is its name in the current language.
                            AppState.destinationArea = job.getJSONObject("destination_area").getString(AppState.language.equals("en") ? "name_en" : "name_ar");
                            AppState.destinationBlock = job.getString("destination_block");
                            AppState.destinationStreet = job.getString("destination_street");
                            AppState.destinationBuildingNumber = job.getString("destination_building_number");
                            AppState.destinationFloor = job.getString("destination_floor");
                            AppState.destinationPlaceType = job.getString("destination_place_type");
                            AppState.destinationJadda = job.getString("destination_jadda");
                            AppState.destinationExtraInfo = job.getString("destination_extra_info");
                            AppState.destinationExtraInfo = job.getString("destination_extra_info");
                            AppState.destinationLatitude = job.getString("destination_latitude");

                            AppState.destinationLongitude = job.getString("destination_longitude");
                            // status_driver and the pickup and destination coordinates are stored
                            // in AppState but not shown on this screen.
                            AppState.statusDriver = job.getString("status_driver");
                            AppState.updatedAt = job.getString("updated_at");
                            AppState.status = job.getString("status");

                            // paid and payment_method are read as ints to match the 0/1 and 1/2
                            // checks below; total_price is kept as a double and formatted only for
                            // display.
                            AppState.paid = job.getInt("paid");
                            AppState.paymentMethod = job.getInt("payment_method");
                            AppState.totalPrice = job.getDouble("total_price");
                            // The literal text "null" is mapped to an empty string, so later users
                            // of imageAddress see either a real value or "".
                            AppState.imageAddress = !job.getString("image_address").equals(null) ?
                                    ((!job.getString("image_address").equals("null") ?
                                            job.getString("image_address") : "")) : "";

                            // Same status mapping as in onCreate; statusView is the view bound
                            // there, and statuses outside these four leave it unchanged.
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
                            // pickupDescription is not part of the response, so it shows whatever
                            // AppState already held; secondaryInfoView and statusLabelView are not
                            // refreshed in this path and keep their inflated text.
                            orderTitleView.setText("ORDER : "+AppState.localizeDigits(AppState.updatedAt) + "-" + AppState.orderId);
                            pickupDescriptionView.setText(AppState.pickupDescription);
                            pickupNameView.setText(AppState.pickupName);
                            pickupAddressView.setText(AppState.pickupAddress);
                            pickupAddressLinkView.setText(AppState.pickupAddress);

                            destinationNameView.setText(AppState.destinationName);
                            destinationExtraLinkView.setText(AppState.destinationExtraInfo);
                            // Price text is built the same way as in onCreate: formatted, digits
                            // localized, then a space and the currency.
                            totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice)) + " " + AppState.currency);

                            // Payment and paid mapping repeats the onCreate rules; unmapped values
                            // leave the views untouched.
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


                            // The pickup name is shown twice, once in the pickup section and once
                            // in this label, both from the same AppState field.
                            pickupNameLabelView.setText(AppState.pickupName);
                            pickupPhoneView.setText(AppState.pickupPhone);
                            destinationPhoneView.setText(AppState.destinationPhone);
                            destinationAreaView.setText(AppState.destinationArea);
                            destinationBlockView.setText(AppState.destinationBlock);
                            destinationStreetView.setText(AppState.destinationStreet);
                            destinationJaddaView.setText(AppState.destinationJadda);
                            destinationBuildingView.setText(AppState.destinationBuildingNumber);
                            placeTypeView.setText(AppState.destinationPlaceType);
                            destinationFloorView.setText(AppState.destinationFloor);
                            destinationExtraInfoView.setText(AppState.destinationExtraInfo);

                            updatedAtView.setText(AppState.updatedAt);



                            // The spinner is hidden only after every view has been filled, so a
                            // JSONException partway through leaves hiding it to
                            // showConnectionError.
                            progressBar.setVisibility(View.INVISIBLE);
                        } else if (jsonObject.getInt("status") == -1) {
                            // The -1 reply carries a server message shown as a dialog; the start
                            // button is re-enabled here too, so the driver is not left locked out.
                            DialogHelper.showTextDialog(Onway_Start.this, jsonObject.getString("message"));
                            startButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException jsonException) {
                    // A malformed body is reported as a connection error rather than with the
                    // server's message.
                    showConnectionError();
                    jsonException.printStackTrace();
                }
            } else {
                showConnectionError();
            }
        }
    }

    /**
     * Uses the same transport as JobDetailsTask but posts to startJob, sending requestJson exactly
     * as it stands when the task runs.
     */
    class StartJobTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Resetting here stops a response left over from JobDetailsTask from being parsed as
            // the startJob reply.
            responseJson = null;
            try {
                URL url = new URL(AppState.baseUrl + "startJob");
                URLConnection urlConnection = url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputStreamWriter.write(requestJson);
                outputStreamWriter.flush();
                outputStreamWriter.close();

                InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String responseLine;
                while ((responseLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(responseLine);
                }
                bufferedReader.close();
                inputStreamReader.close();
                responseJson = stringBuilder.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (responseJson != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson.trim());
                    if (responseJson != null) {
                        // On success the back flags are set so back navigation from later screens
                        // goes to Accepted instead of this screen, and the job id is cleared
                        // before Complete is opened and this activity finished.
                        if (jsonObject.getInt("status") == 1) {
                            AppState.backToAccepted = true;
                            AppState.backToOnwayStart = false;
                            AppState.currentJobId = -1;
                            startActivity(new Intent(Onway_Start.this, Complete.class));
                            Onway_Start.this.finish();
                        } else if (jsonObject.getInt("status") == -1) {
                            DialogHelper.showTextDialog(Onway_Start.this, jsonObject.getString("message"));
                            // Every failure path re-enables the start button and hides the
                            // progress bar so the driver can retry.
                            startButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException jsonException) {
                    // An unparseable reply is treated like no reply at all and shown as the
                    // generic connection error.
                    DialogHelper.showMessage(Onway_Start.this, R.string.connectionError);
                    startButton.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    jsonException.printStackTrace();
                }
            } else {
                // A null response means the request threw in doInBackground; the same recovery as
                // the other failure paths applies.
                DialogHelper.showMessage(Onway_Start.this, R.string.connectionError);
                startButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds nothing beyond the framework call; refreshing the job happens only in onCreate, and
     * button and spinner recovery happens in onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // This runs every time the screen becomes visible, after onCreate has bound the views.
        // Returning from another screen therefore never leaves the start button locked or the
        // spinner showing.
        progressBar.setVisibility(View.INVISIBLE);
        startButton.setClickable(true);
        super.onStart();
    }

}
