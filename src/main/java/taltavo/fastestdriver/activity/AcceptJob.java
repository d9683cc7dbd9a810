/*
 * Shows one delivery job's details and lets the driver accept it. onCreate applies the stored
 * language, binds the views and sizes the action buttons from the screen width. It then either
 * fetches the job from the server with JobDetailsTask, when AppState.jobId is not -1, or fills the
 * views straight from fields already held in AppState. Both tasks post the JSON text in
 * requestBody to AppState.baseUrl plus an endpoint, leave the raw reply in jobResponse and parse
 * it on the UI thread, where a status of 1 means success and -1 carries a message to show. Job
 * data lives in static AppState fields shared with other screens; an accepted job moves on to
 * Onway_Start, while back clears jobId and returns to NewOrders.
 */
package taltavo.fastestdriver.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Click handling is delegated to separate listener classes, each given this activity; the activity
 * itself only loads the job, shows it and runs the two network tasks.
 */
public class AcceptJob extends android.support.v7.app.AppCompatActivity {
    private TextView pickupNameView;
    private LinearLayout callLayout;
    private TextView pickupAddressView;
    private TextView pickupAddressLabelView;
    private TextView destinationNameView;
    private TextView pickupTimeView;
    private TextView pickupNameLabelView;

    private TextView updatedAtView;
    private TextView areaView;

    private DisplayMetrics screenMetrics;

    private TextView toolbarTitle;
    private ImageView statusImage;
    private ImageView mapImage;

    private TextView orderTitleView;
    private TextView pickupDescriptionView;
    /**
     * Package-private rather than private, so other classes in this package can reach it directly.
     */
    Button acceptButton;
    private Button toCustomerButton;
    private Button navigateButton;
    private Button callCustomerButton;
    private Button callPickupButton;

    /**
     * Raw reply body from the last request; null means no reply was read. It is written in
     * doInBackground on a background thread and read in onPostExecute on the UI thread.
     */
    private String jobResponse;
    private TextView pickupDetailView;

    private TextView instructionView;
    TextView destinationPhoneView;
    TextView pickupPhoneView;
    private TextView destinationAreaView;
    private TextView destinationBlockView;
    private TextView destinationStreetView;

    private TextView destinationBuildingView;
    private TextView placeTypeView;

    private SharedPreferences preferences;

    private String language;

    /**
     * JSON text posted by both tasks. onCreate fills it with api_token and jobId, so it must be
     * set before either task runs.
     */
    String requestBody;
    ProgressBar progressBar;
    /**
     * Shown while JobDetailsTask runs; it is built in bindViews, so it is null until that has run.
     */
    ProgressDialog loadingDialog;
    private String loadingMessage;
    /**
     * Holds whichever replacement params onCreate gave one of the two call buttons; see the
     * language check in onCreate.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;
    private TextView destinationFloorView;
    private TextView destinationExtraView;
    private TextView destinationJaddaView;

    private TextView statusView;

    private TextView totalPriceView;

    private TextView paidView;

    private TextView paymentMethodView;

    private LinearLayout photoLayout;
    private TextView photoLabelView;
    private ImageView photoView;

    // The toolbar's up button behaves like back
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sets both the default Locale and the resource configuration to lang, so strings and layout
     * direction follow it. The first updateConfiguration uses a fresh Configuration with only the
     * locale; the second re-reads the live configuration and sets the layout direction on API 17
     * and later, which lets right-to-left languages mirror the layout. AppState.language is
     * reloaded from the LANG preference, defaulting to "en", while the locale comes from the lang
     * argument.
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
        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLayoutDirection(locale);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = preferences.getString("LANG", AppState.language);
        Context context = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(context);
    }

    /**
     * Hides the progress bar and shows the connection error message. It does not touch
     * loadingDialog; JobDetailsTask dismisses that at the top of onPostExecute, before any path
     * that reaches this method.
     */
    public void showConnectionError() {
        progressBar.setVisibility(View.INVISIBLE);
        DialogHelper.showMessage(this, R.string.connectionError);
    }

    /**
     * The margin is 15/80 of the screen width, the full buttons get the rest, and each call button
     * gets half of that. Heights are 14/80 of the button width. For a 1080-pixel screen: margin =
     * 16200/80 = 202, width = 878, each call button = 439, height = 12292/80 = 153, with integer
     * division dropping the fractions. It only edits the existing layout params, so every view
     * used here must be in the layout and have params. The new sizes apply at the next layout
     * pass.
     */
    private void resizeButtons() {
        int margin = (15 * screenMetrics.widthPixels) / 80;
        acceptButton.getLayoutParams().width = screenMetrics.widthPixels - margin;
        toCustomerButton.getLayoutParams().width = screenMetrics.widthPixels - margin;
        navigateButton.getLayoutParams().width = screenMetrics.widthPixels - margin;
        callLayout.getLayoutParams().width = screenMetrics.widthPixels - margin;
        callCustomerButton.getLayoutParams().width = (screenMetrics.widthPixels - margin) / 2;
        callPickupButton.getLayoutParams().width = (screenMetrics.widthPixels - margin) / 2;
        toCustomerButton.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
        acceptButton.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
        navigateButton.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
        callLayout.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
        callCustomerButton.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
        callPickupButton.getLayoutParams().height = (14 * (screenMetrics.widthPixels - margin)) / 80;
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. It also
     * builds loadingDialog, which onCreate shows or dismisses right after this.
     */
    private void bindViews(){
        updatedAtView=findViewById(R.id.textView12);
        callLayout = findViewById(R.id.linearcall);
        toolbarTitle = findViewById(R.id.toolbar_title);
        statusImage = findViewById(R.id.imagestatus);
        mapImage = findViewById(R.id.imagemap);
        acceptButton = findViewById(R.id.button4);
        toCustomerButton = findViewById(R.id.button5);
        navigateButton = findViewById(R.id.button6);
        callCustomerButton = findViewById(R.id.button8);
        callPickupButton = findViewById(R.id.button7);
        pickupDescriptionView = findViewById(R.id.textView14);
        orderTitleView = findViewById(R.id.textView13);
        pickupNameView = findViewById(R.id.textView18);
        pickupAddressView = findViewById(R.id.textView19);
        pickupAddressLabelView=findViewById(R.id.textView22);
        destinationNameView=findViewById(R.id.textView18d);
        areaView=findViewById(R.id.textView20);
        pickupTimeView=findViewById(R.id.textView21);
        pickupNameLabelView=findViewById(R.id.textView26);

        totalPriceView=(TextView)findViewById(R.id.textView40);
        paidView=(TextView)findViewById(R.id.textView45);
        paymentMethodView=(TextView)findViewById(R.id.textView42);

        progressBar=(ProgressBar)findViewById(R.id.progressBar3);

        instructionView=(TextView)findViewById(R.id.textView27);
        pickupDetailView=(TextView)findViewById(R.id.textView23);
        pickupPhoneView=(TextView)findViewById(R.id.textView18phone);
        destinationPhoneView=(TextView)findViewById(R.id.textView18dphone);

        destinationFloorView=(TextView)findViewById(R.id.textView47);
        destinationAreaView=(TextView)findViewById(R.id.textView49);
        destinationBlockView=(TextView)findViewById(R.id.textView51);
        destinationStreetView=(TextView)findViewById(R.id.textView53);
        destinationJaddaView=(TextView)findViewById(R.id.textView47a);
        destinationBuildingView=(TextView)findViewById(R.id.textView55);
        placeTypeView=(TextView)findViewById(R.id.textView57);
        destinationExtraView=(TextView)findViewById(R.id.textView57extra);

        statusView=(TextView)findViewById(R.id.textView15);


        photoLayout=(LinearLayout)findViewById(R.id.photoly);
        photoLabelView=(TextView)findViewById(R.id.textView56photo);
        photoView=(ImageView)findViewById(R.id.textView57photo);

        loadingDialog=new ProgressDialog(this);
        loadingMessage=String.format(getResources().getString(R.string.pleasewait));
        loadingDialog.setMessage(loadingMessage);
        // Not cancelable, so back cannot dismiss it while a request is running. It is closed by
        // dismiss() when JobDetailsTask's reply or failure arrives.
        loadingDialog.setCancelable(false);

    }

    @Override
    public void onBackPressed() {
        // Resetting jobId to -1 makes a later AcceptJob open from the AppState fields instead of
        // fetching, unless jobId is set again. It starts NewOrders explicitly and finishes, rather
        // than relying on whatever is on the back stack.
        AppState.jobId = -1;
         startActivity(new Intent(AcceptJob.this, NewOrders.class));
       this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar plus the fullscreen and stable layout flags let the content
        // draw behind the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Runs before setContentView, so the inflated layout already uses the chosen locale and
        // layout direction.
        setLocale(AppState.language);
        setContentView(R.layout.activity_accept_job);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The metrics must be filled before resizeButtons runs, since every size there is derived
        // from widthPixels.
        screenMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        bindViews();


        toolbarTitle.setText(R.string.neworder);
        // Starting state: nothing is loading yet. Dismissing a dialog that is not showing does
        // nothing.
        progressBar.setVisibility(View.INVISIBLE);
        loadingDialog.dismiss();

        instructionView.setText(R.string.instruction);
        // The dot reflects the driver's online flag, green when online and red when not.
        if (AppState.online) {
            statusImage.setImageResource(R.drawable.green);
        } else {
            statusImage.setImageResource(R.drawable.red);
        }
       // A real job id, such as 42, fetches fresh details from the server. -1 means the fields are
       // already in AppState, so the views are filled directly.
       if(AppState.jobId!=-1){
            progressBar.setVisibility(View.VISIBLE);
            loadingDialog.show();
            JSONObject requestBuilder = new JSONObject();
            // put only throws for invalid values. If it does, the exception is only logged and
            // requestBody holds whatever was added before the failure.
            try {
                requestBuilder.put("api_token", AppState.apiToken);
                requestBuilder.put("jobId", AppState.jobId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = String.valueOf(requestBuilder);
            // Runs off the UI thread; all view updates for this branch happen in
            // JobDetailsTask.onPostExecute.
            new JobDetailsTask().execute();
            }else{

            // The title joins the digit-localized updatedAt, a dash and orderId.
            orderTitleView.setText("ORDER : "+ AppState.localizeDigits(AppState.updatedAt)+"-"+AppState.orderId);
            pickupDescriptionView.setText(AppState.pickupDescription);
            pickupNameView.setText(AppState.pickupName);
            pickupAddressView.setText(AppState.pickupAddress);
            pickupAddressLabelView.setText(AppState.pickupAddress);
            destinationNameView.setText(AppState.destinationName);
            areaView.setText(AppState.pickupArea);
            pickupNameLabelView.setText(AppState.pickupName);
            updatedAtView.setText(AppState.updatedAt);
            pickupTimeView.setText(AppState.pickupTime);
            pickupDetailView.setText(AppState.pickupDetail);
            pickupPhoneView.setText(AppState.pickupPhone);
            destinationPhoneView.setText(AppState.destinationPhone);

            // The price is formatted first, then its digits are localized, and then the currency
            // is appended after a space.
            totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice))+" "+AppState.currency);

            // Payment method 1 and 2 each pick a label. Within them, paid 1 shows a green yes and
            // paid 0 a red no. Any other value leaves the views as the layout defines them.
            if(AppState.paymentMethod ==1){
                paymentMethodView.setText(R.string.myfatourah);
                if(AppState.paid ==1){
                    paidView.setText(R.string.yes2);
                    paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                }else if(AppState.paid ==0){
                    paidView.setText(R.string.no2);
                    paidView.setTextColor(getResources().getColor(R.color.red));
                }

            }else if(AppState.paymentMethod==2){
                paymentMethodView.setText(R.string.cash);
                if(AppState.paid ==1){
                    paidView.setText(R.string.yes2);
                    paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                }else if(AppState.paid ==0){
                    paidView.setText(R.string.no2);
                    paidView.setTextColor(getResources().getColor(R.color.red));
                }

            }

            destinationAreaView.setText(AppState.destinationArea);
            destinationBlockView.setText(AppState.destinationBlock);
            destinationStreetView.setText(AppState.destinationStreet);
            destinationJaddaView.setText(AppState.destinationJadda);
            destinationBuildingView.setText(AppState.destinationBuildingNumber);
            placeTypeView.setText(AppState.destinationPlaceType);
            destinationFloorView.setText(AppState.destinationFloor);
            destinationExtraView.setText(AppState.destinationExtraInfo);

            // AppState.status must be non-null here, since equals is called on it. A status
            // outside these four leaves statusView as the layout defines it.
            if(AppState.status.equals("init")){

                statusView.setText(getResources().getString(R.string.neworder));
                statusView.setTextColor(getResources().getColor(R.color.lightgreen));

            }else if(AppState.status.equals("rollback")||AppState.status.equals("canceled")){

                statusView.setText(getResources().getString(R.string.cancelled));
                statusView.setTextColor(getResources().getColor(R.color.red));

            }else if(AppState.status.equals("accepted restaurant")){
                statusView.setText(getResources().getString(R.string.accepted_by_restaurant));
                statusView.setTextColor(getResources().getColor(R.color.lightgreen));

            }else if(AppState.status.equals("completed")){
                statusView.setText(getResources().getString(R.string.completedfood));
                statusView.setTextColor(getResources().getColor(R.color.lightgreen));
            }

        }

        // Only one of the two side-by-side call buttons gets new params: a 4-pixel margin on the customer
        // button's right in English, and on the pickup button's left in any other language.
        // setMargins takes raw pixels, not dp.
        if(AppState.language.equals("en")){
            buttonLayoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonLayoutParams.setMargins(0,0,4,0);
            callCustomerButton.setLayoutParams(buttonLayoutParams);
        }else{

            buttonLayoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonLayoutParams.setMargins(4, 0, 0, 0);
            callPickupButton.setLayoutParams(buttonLayoutParams);
        }

        // Must run after the language-specific setLayoutParams calls above. Those replace the
        // customer or pickup button's params with fresh MATCH_PARENT ones, so resizing first would
        // have its width and height lost.
        resizeButtons();

        // Every listener gets this activity, so it can reach the views and AppState from its click
        // handler.
        pickupPhoneView.setOnClickListener(new AcceptJobCopyNumberListener(this));
        destinationPhoneView.setOnClickListener(new AcceptJobCopyDestinationListener(this));
        mapImage.setOnClickListener(new AcceptJobFetchListener(this));
        acceptButton.setOnClickListener(new AcceptJobAcceptListener(this));
        callCustomerButton.setOnClickListener(new AcceptJobDialCustomerListener(this));
        navigateButton.setOnClickListener(new NavigateJobListener(this));
        areaView.setOnClickListener(new AcceptJobPickupRouteListener(this));
        pickupAddressLabelView.setOnClickListener(new AcceptJobAltDropRouteListener(this));
        toCustomerButton.setOnClickListener(new AcceptJobDropRouteListener(this));
        callPickupButton.setOnClickListener(new AcceptJobDialPickupListener(this));
        photoLayout.setOnClickListener(new ViewImageClickListener(this));
        photoView.setOnClickListener(new ViewImageAltClickListener(this));
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible. It undoes any earlier setClickable(false)
        // on the accept button and hides a progress bar left showing.
        progressBar.setVisibility(View.INVISIBLE);
        acceptButton.setClickable(true);
        super.onStart();
    }

    /**
     * Raw AsyncTask. doInBackground does the blocking HTTP request and only stores the reply;
     * onPostExecute runs on the UI thread, parses the reply, copies the job into AppState and
     * refreshes the views.
     */
    class JobDetailsTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The endpoint name is appended directly, so baseUrl must end such that adding
                // "getJobDetails" forms the full address.
                URL url=new URL(AppState.baseUrl+"getJobDetails");
                URLConnection connection=url.openConnection();
                // Enabling output and then writing the body makes an HTTP connection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter writer=new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
                writer.write(requestBody);
                writer.flush();
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                InputStreamReader responseReader=new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader=new BufferedReader(responseReader);
                StringBuilder response=new StringBuilder();
                String nextResponse;
                // readLine strips line breaks, so a multi-line reply is joined with no separator.
                // That is harmless for JSON.
                while((nextResponse=bufferedReader.readLine())!=null){
                    response.append(nextResponse);
                }
                bufferedReader.close();
                responseReader.close();
                jobResponse=response.toString();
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
            // Dismissed first, so every branch below, including errors, closes the dialog.
            loadingDialog.dismiss();
            if(jobResponse!=null){
                try {
                    JSONObject responseObject =new JSONObject(jobResponse.trim());
                    // 1 means success with the job under "data", and -1 means a message to show.
                    // Any other status changes nothing on screen beyond the dismissed dialog.
                    if(responseObject.getInt("status")==1){
                        // getString returns the JSON text of a nested object, so re-parsing it
                        // here works whether "data" arrives as an object or as a JSON string.
                        JSONObject jobData=new JSONObject(responseObject.getString("data"));
                        // Each getString throws JSONException when its key is missing. That jumps
                        // to the catch and shows the connection error, and the fields assigned
                        // before the failure stay updated in AppState.
                        AppState.orderId=jobData.getString("id");
                        AppState.uniqueNumber=jobData.getString("unique_number");

                        AppState.pickupName=jobData.getString("pickup_name");
                        AppState.pickupPhone=jobData.getString("pickup_phone");
                        AppState.pickupAddress=jobData.getString("pickup_address");
                        AppState.pickupAddress=jobData.getString("pickup_address");
                        AppState.pickupLatitude=jobData.getString("pickup_latitude");
                        AppState.pickupLongitude=jobData.getString("pickup_longitude");

                        AppState.destinationName=jobData.getString("destination_name");
                        AppState.destinationPhone=jobData.getString("destination_phone");
                        AppState.phoneNumber=AppState.destinationPhone;
                        AppState.destinationName=jobData.getString("destination_name");

                        // A JSON null comes back from getString as the text "null", which is
                        // mapped to an empty string here.
                        AppState.imageAddress=jobData.getString("image_address").equals(null)||jobData.getString("image_address").equals("null")?"":jobData.getString("image_address");

                        // destination_area must be an object with both name_en and name_ar.
                        // English picks name_en and every other language picks name_ar, with a
                        // "null" value shown as "-".
                        JSONObject destinationArea =new JSONObject(String.valueOf(jobData.getJSONObject("destination_area")));
                        if(AppState.language.equals("en")){
                            AppState.destinationArea=destinationArea.getString("name_en").equals("null")?"-":destinationArea.getString("name_en");
                        }else{
                            AppState.destinationArea=destinationArea.getString("name_ar").equals("null")?"-":destinationArea.getString("name_ar");
                        }

                        // Each optional address part whose value is JSON null, which arrives as
                        // the text "null", is stored as "-", so the view shows a dash rather than
                        // the word.
                        AppState.destinationBlock=jobData.getString("destination_block").equals("null")?"-":jobData.getString("destination_block");
                        AppState.destinationStreet=jobData.getString("destination_street").equals("null")?"-":jobData.getString("destination_street");
                        AppState.destinationJadda=jobData.getString("destination_jadda").equals("null")?"-":jobData.getString("destination_jadda");
                        AppState.destinationBuildingNumber=jobData.getString("destination_building_number").equals("null")?"-":jobData.getString("destination_building_number");
                        AppState.destinationPlaceType=jobData.getString("destination_place_type").equals("null")?"-":jobData.getString("destination_place_type");
                        AppState.destinationFloor=jobData.getString("destination_floor").equals("null")?"-":jobData.getString("destination_floor");
                        AppState.destinationExtraInfo=jobData.getString("destination_extra_info").equals("null")?"-":jobData.getString("destination_extra_info");

                        AppState.destinationLatitude=jobData.getString("destination_latitude");
                        AppState.destinationLongitude=jobData.getString("destination_longitude");


                        AppState.statusDriver=jobData.getString("status_driver");
                        AppState.updatedAt=jobData.getString("updated_at");
                        AppState.status=jobData.getString("status");

                        // getInt and getDouble also accept numeric strings; a non-numeric value
                        // throws and lands in the catch.
                        AppState.paid =jobData.getInt("paid") ;
                        AppState.paymentMethod=jobData.getInt("payment_method");
                        AppState.totalPrice=jobData.getDouble("total_price");

                        // Same status-to-label mapping as the local branch in onCreate.
                        if(AppState.status.equals("init")){

                            statusView.setText(getResources().getString(R.string.neworder));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));

                        }else if(AppState.status.equals("rollback")||AppState.status.equals("canceled")){

                            statusView.setText(getResources().getString(R.string.cancelled));
                            statusView.setTextColor(getResources().getColor(R.color.red));

                        }else if(AppState.status.equals("accepted restaurant")){
                            statusView.setText(getResources().getString(R.string.accepted_by_restaurant));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));

                        }else if(AppState.status.equals("completed")){
                            statusView.setText(getResources().getString(R.string.completedfood));
                            statusView.setTextColor(getResources().getColor(R.color.lightgreen));
                        }

                        orderTitleView.setText("ORDER : "+ AppState.localizeDigits(AppState.updatedAt)+"-"+AppState.orderId);
                        // pickupDescription and pickupArea are not read from this reply, so their
                        // views show whatever AppState held before.
                        pickupDescriptionView.setText(AppState.pickupDescription);
                        pickupNameView.setText(AppState.pickupName);
                        pickupPhoneView.setText(AppState.pickupPhone);
                        pickupAddressView.setText(AppState.pickupAddress);
                        pickupAddressLabelView.setText(AppState.pickupAddress);
                        destinationNameView.setText(AppState.destinationName);
                        destinationPhoneView.setText(AppState.destinationPhone);
                        destinationAreaView.setText(AppState.destinationArea);
                        destinationBlockView.setText(AppState.destinationBlock);
                        destinationStreetView.setText(AppState.destinationStreet);
                        destinationJaddaView.setText(AppState.destinationJadda);
                        destinationBuildingView.setText(AppState.destinationBuildingNumber);
                        placeTypeView.setText(AppState.destinationPlaceType);
                        destinationFloorView.setText(AppState.destinationFloor);
                        destinationJaddaView.setText(AppState.destinationJadda);
                        destinationExtraView.setText(AppState.destinationExtraInfo);

                        totalPriceView.setText(AppState.localizeDigits(AppState.formatPrice(AppState.totalPrice))+" "+AppState.currency);

                        if(AppState.paymentMethod ==1){
                            paymentMethodView.setText(R.string.myfatourah);
                            if(AppState.paid ==1){
                                paidView.setText(R.string.yes2);
                                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                            }else if(AppState.paid ==0){
                                paidView.setText(R.string.no2);
                                paidView.setTextColor(getResources().getColor(R.color.red));
                            }

                        }else if(AppState.paymentMethod==2){
                            paymentMethodView.setText(R.string.cash);
                            if(AppState.paid ==1){
                                paidView.setText(R.string.yes2);
                                paidView.setTextColor(getResources().getColor(R.color.lightgreen));
                            }else if(AppState.paid ==0){
                                paidView.setText(R.string.no2);
                                paidView.setTextColor(getResources().getColor(R.color.red));
                            }

                        }

                        areaView.setText(AppState.pickupArea);
                        pickupNameLabelView.setText(AppState.pickupName);
                        updatedAtView.setText(AppState.updatedAt);

                        progressBar.setVisibility(View.INVISIBLE);
                        loadingDialog.dismiss();
                        // If this driver has already accepted the job, the screen skips straight
                        // to Onway_Start and closes itself.
                        if(AppState.statusDriver.equals("accepted")){
                                AppState.jobAccepted=true;
                                AppState.jobPending=false;
                                startActivity(new Intent(AcceptJob.this, Onway_Start.class));
                                AcceptJob.this.finish();
                        }


                    }else if(responseObject.getInt("status")==-1){
                        DialogHelper.showTextDialog(AcceptJob.this, responseObject.getString("message"));
                        acceptButton.setClickable(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    showConnectionError();
                    e.printStackTrace();
                }

            }else{
                showConnectionError();
            }
        }
    }


    /**
     * Sends the same requestBody to "acceptJob", so requestBody must already hold api_token and
     * jobId. On success it marks the job accepted and moves to Onway_Start.
     */
    class AcceptJobTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Cleared first so that a failed request reads as no reply. Otherwise jobResponse
            // would still hold the getJobDetails reply, whose status of 1 would be taken as an
            // acceptance.
            jobResponse = null;
            try {
                URL url=new URL(AppState.baseUrl+"acceptJob");
                URLConnection connection=url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter writer=new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
                writer.write(requestBody);
                writer.flush();
                InputStreamReader responseReader=new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader=new BufferedReader(responseReader);
                StringBuilder response=new StringBuilder();
                String nextResponse;
                while((nextResponse=bufferedReader.readLine())!=null){
                    response.append(nextResponse);
                }
                bufferedReader.close();
                responseReader.close();
                jobResponse=response.toString();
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
            if(jobResponse!=null){
                try {
                    JSONObject responseObject =new JSONObject(jobResponse.trim());
                    if(jobResponse!=null){
                        // Acceptance updates the shared flags before leaving, so the next screen
                        // sees an accepted, no longer pending job.
                        if(responseObject.getInt("status")==1){
                            AppState.jobAccepted=true;
                            AppState.jobPending=false;
                            startActivity(new Intent(AcceptJob.this, Onway_Start.class));
                            AcceptJob.this.finish();

                        }else if(responseObject.getInt("status")==-1){
                            DialogHelper.showTextDialog(AcceptJob.this, responseObject.getString("message"));
                            acceptButton.setClickable(true);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    DialogHelper.showMessage(AcceptJob.this, R.string.connectionError);
                    acceptButton.setClickable(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }else{
                DialogHelper.showMessage(AcceptJob.this, R.string.connectionError);
                acceptButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
