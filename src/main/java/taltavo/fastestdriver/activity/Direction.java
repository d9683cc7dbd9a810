/*
 * Shows a map with the driver's position and, when AppState holds a destination, a destination
 * marker, then draws a driving route between them. onCreate binds views and starts the map
 * asynchronously. onMapReady places the destination, registers location listeners and moves the
 * camera, and startLocationUpdates swaps in a faster listener, retrying through LocationRetryTask
 * while placing the driver marker fails. Each update passes through isBetterLocation, and accepted
 * fixes update the shared static coordinates and driverMarker. With routeReady set and more than
 * five accepted fixes, a RouteTask is started whose polyline arrives in onRouteReady. Back
 * navigation returns to whichever screen AppState marks as the origin.
 */
package taltavo.fastestdriver.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Locale;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.route.RouteCallback;
import taltavo.fastestdriver.route.RouteTask;
import taltavo.fastestdriver.ui.LocaleUtil;

public class Direction extends android.support.v7.app.AppCompatActivity implements OnMapReadyCallback, RouteCallback {

    /**
     * Last Directions request URL, built in onLocationChanged.
     */
    String routeUrl;
    private  MapView mapView;
    /**
     * Set once a position is known, either from an accepted update or when startLocationUpdates
     * manages to place driverMarker; the retry task stops once it is true.
     */
    boolean hasLocationFix = false;
    private GoogleMap googleMap;
    /**
     * True while no destination is set; slidePanel reads it to pick the hide or show animation.
     */
    boolean routeSelectionMode = false;
    public LocationUpdater locationListener;
    /**
     * Best fix so far and the baseline isBetterLocation compares each new update against; while it
     * is null the next update is always accepted.
     */
    public Location lastLocation=null;
    private TextView startButton;
    ProgressBar routeProgress;
    ProgressBar locationProgress;
    LocationManager locationUpdatesManager;
    private Polyline routeLine;
    private String language;
    private SharedPreferences preferences;
    /**
     * Static, so the last followed position outlives this activity and is shared by every
     * Direction instance; the initial values are only a fallback until a fix arrives.
     */
    private static double defaultLatitude=29.3444107;
    private static double defaultLongitude=48.0137463;
    private LocationManager providerCheckManager;
    /**
     * No route is requested in onLocationChanged while this stays false.
     */
    boolean routeReady = false;
    private FloatingActionButton fab;
    FrameLayout bottomSheetFrame;
    ImageView directionsButton;
    ImageView closePanelButton;
    MarkerOptions driverMarker;
    MarkerOptions destinationMarker;
    /**
     * Counts accepted fixes; a route is requested only once it passes 5.
     */
    private int locationUpdateCount=0;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView detailLabel;
    private TextView footerLabel;
    /**
     * True until the first update, which is the only one that moves the camera and adds the
     * initial car marker.
     */
    private boolean followingLocation=true;


    /**
     * Decides whether newLocation should replace oldLocation. Times are in milliseconds: more than
     * 3 s newer wins and more than 3 s older loses outright. Inside that window a more accurate
     * fix wins, a later one that is no less accurate wins, and a later one from the same provider
     * wins if its accuracy radius is at most 200 m worse. Example: 1 s later, accuracy 50 against
     * 30 from the same provider gives a delta of 20, so it wins; 250 against 30 gives 220 and it
     * loses. The delta is truncated to int, so 30.6 and 30 count as equal.
     */
    protected boolean isBetterLocation(android.location.Location newLocation, android.location.Location oldLocation) {
        if (oldLocation == null)return true;
        long timeDelta = (newLocation.getTime() - oldLocation.getTime());
        boolean isNewer = timeDelta > 3000;
        boolean isOlder = timeDelta < -3000;
        boolean isLater = timeDelta > 0;
        if (isNewer)return true;
        if (isOlder)return false;
        int accuracyDelta = (int) (newLocation.getAccuracy() - oldLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = equalsNullSafe(newLocation.getProvider(),oldLocation.getProvider());
        if (isMoreAccurate)return true;
        if (isLater && !isLessAccurate)return true;
        if (isLater && !isSignificantlyLessAccurate && isFromSameProvider)return true;
        return false;
    }

    /**
     * Compares provider names with null equal to null. A null s1 never reaches equals, and a
     * non-null s1 against a null s2 gives false through String.equals.
     */
    private boolean equalsNullSafe(String s1, String s2){
        if( s1 == null && s2 == null ) return true;
        if( s1 == null && s2 != null ) return false;
        return s1.equals( s2 );
    }
    /**
     * Appends origin, destination, mode and key query parameters to AppState.directionsBaseUrl for
     * JSON output. Coordinates use Java's double formatting and nothing is URL-encoded, so origin
     * (1.5, 2.5), destination (3.0, 4.0) and mode driving give
     * ...maps/api/directions/json?origin=1.5,2.5&destination=3.0,4.0&mode=driving&key=... The base
     * URL must end with a slash for the path to join correctly.
     */
    String buildDirectionsUrl(LatLng origin, LatLng destination, String routeMode) {
        String originUrlComponent = "origin=" + origin.latitude + "," + origin.longitude;
        String destinationUrlComponent = "destination=" + destination.latitude + "," + destination.longitude;
        String routeModeUrlComponent = "mode=" + routeMode;
        String parameters = originUrlComponent + "&" + destinationUrlComponent + "&" + routeModeUrlComponent;
        String jsonOutput = "json";
        return AppState.directionsBaseUrl + "maps/api/directions/" + jsonOutput + "?" + parameters + "&key=YOUR_GOOGLE_MAPS_API_KEY";
    }

    /**
     * Callers set routeSelectionMode before calling: true plays slide_out_down with
     * DirectionPanelHideListener, false plays slide_out_down_1 with DirectionPanelShowListener.
     * The listener is attached before startAnimation so it receives the animation's callbacks.
     */
    void slidePanel(View view) {

        if (routeSelectionMode) {

            Animation slideOutDown = AnimationUtils.loadAnimation(this,R.anim.slide_out_down);
            slideOutDown.setAnimationListener(new DirectionPanelHideListener(this,view));
            view.startAnimation(slideOutDown);

        } else if(!routeSelectionMode){
            Animation slideOutDown = AnimationUtils.loadAnimation(this,R.anim.slide_out_down_1);
            slideOutDown.setAnimationListener(new DirectionPanelShowListener(this,view));
            view.startAnimation(slideOutDown);
        }


    }


    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists.
     */
    private void bindViews() {
        mapView = (MapView) findViewById(R.id.map);
        startButton = (TextView) findViewById(R.id.textView39);
        routeProgress = (ProgressBar) this.findViewById(R.id.progressBar7);
        locationProgress = (ProgressBar) this.findViewById(R.id.progressBar8);
        fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        bottomSheetFrame = (FrameLayout) findViewById(R.id.frame);
        directionsButton = (ImageView) findViewById(R.id.imageView7);
        closePanelButton = (ImageView) findViewById(R.id.imageView8);
        titleLabel = (TextView) findViewById(R.id.textView33);
        subtitleLabel = (TextView) findViewById(R.id.textView34);
        detailLabel = (TextView) findViewById(R.id.textView36);
        footerLabel = (TextView) findViewById(R.id.textView37);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, lets the window extend past the screen's normal limits, such as under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); }
        // The locale is applied before setContentView so the layout inflates with that language's
        // resources and layout direction.
        setLanguage(AppState.language);
        setContentView(R.layout.activity_direction);
        this.bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Shows the up arrow, which onSupportNavigateUp routes to onBackPressed; the title is
        // hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Only the location spinner shows at first. It is hidden when an update arrives, when the
        // camera moves to the destination, when startLocationUpdates places the marker, or by
        // either location dialog button.
        routeProgress.setVisibility(View.INVISIBLE);
        locationProgress.setVisibility(View.VISIBLE);
        titleLabel.setText(AppState.titleText);
        subtitleLabel.setText(AppState.subtitleText);
        detailLabel.setText(AppState.detailText);
        footerLabel.setText(AppState.footerText);
        // MapView is driven by hand: onCreate with no saved state and an immediate onResume, then
        // getMapAsync, which later calls onMapReady on this activity.
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();
             mapView.getMapAsync(this);
            // Adjust the layout rules of a control view inside the map
            RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2")).getLayoutParams();
            // An anchor of 0 removes the view's existing ALIGN_TOP rule before the new anchor and
            // zero margins are applied.
            controlParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            controlParams.addRule(RelativeLayout.ALIGN_TOP, 8);
            controlParams.setMargins(0, 0, 0, 0);
        }
        // Wires the start text, directions icon and close icon to helper listeners that each hold
        // this activity.
        startButton.setOnClickListener(new DirectionStartListener(this));
        directionsButton.setOnClickListener(new DirectionsButtonListener(this));
        closePanelButton.setOnClickListener(new DirectionPanelCloseListener(this));
    }

    @Override
    public void onRouteReady(Object... routeLineOptions) {
        if (routeLine != null) {
            routeLine.remove();
        }
        routeLine = googleMap.addPolyline((PolylineOptions) routeLineOptions[0]);
    }

    /**
     * Applies fonts for lang, then sets the JVM default locale and the resources' locale and, from
     * Jelly Bean MR1 on, the layout direction, so right-to-left languages mirror the layout.
     * AppState.language is overwritten from the stored LANG preference, defaulting to en, while
     * the applied locale comes from lang.
     */
    public void setLanguage(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String extractedLang = preferences.getString("LANG", "en");
        AppState.language = extractedLang;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        android.content.res.Configuration conf = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLayoutDirection(locale);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

    }

    @Override
    protected void attachBaseContext(Context base) {
        preferences = PreferenceManager.getDefaultSharedPreferences(base);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper context = LocaleUtil.wrapContextWithLocale(base, language);
        LocaleUtil.applyDefaultFonts(base, language);
        super.attachBaseContext(context);
    }

    /**
     * Clears the map, then either enters route-selection mode or marks the destination. Without
     * location permission it returns early, which leaves the camera move, the map-loaded callback
     * and the locate button unset.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
        MapsInitializer.initialize(this);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        destinationMarker = new MarkerOptions();
        this.googleMap = googleMap;
        // A latitude or longitude of exactly 0 counts as no destination, so the panel slides in
        // route-selection mode instead of a marker being added.
        if ((AppState.targetLatitude == 0) || (AppState.targetLongitude == 0)) {
            routeSelectionMode = true;
            slidePanel(bottomSheetFrame);
        } else {
            destinationMarker.position(new LatLng( AppState.targetLatitude, AppState.targetLongitude));
            destinationMarker.title("Drive TO Here");
            this.googleMap.addMarker(this.destinationMarker);
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The built-in location dot and button are off; the car marker is drawn by this class
        // instead.
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        locationUpdatesManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdater();
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Registers one listener on both providers with at least 3 s and 5 m between updates;
        // startLocationUpdates below may replace it with a faster one.
        locationUpdatesManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 5, locationListener);
        locationUpdatesManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 5, locationListener);

        CameraPosition cameraPosition;
        CameraPosition.Builder builder;
        LatLng latLng;
        // centerOnCurrentLocation moves to the last stored coordinates, and centerOnDestination or
        // showDestination both move to the destination and hide the location spinner; with none
        // set the camera stays where it is.
        if (AppState.centerOnCurrentLocation) {
            CameraPosition.Builder fixBuilder = CameraPosition.builder();
            fixBuilder.target(new LatLng(defaultLatitude, defaultLongitude));
            fixBuilder.zoom(16.0f);
            fixBuilder.bearing(0.0f);
            fixBuilder.tilt(0.0f);
            CameraPosition fixPosition = fixBuilder.build();
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(fixPosition));
        } else if ((AppState.centerOnDestination) || (AppState.showDestination)) {
            if (AppState.centerOnDestination){
                builder = CameraPosition.builder();
                latLng = new LatLng(AppState.targetLatitude, AppState.targetLongitude);
                builder.target(latLng);
                builder.zoom(16.0f);
                builder.bearing(0.0f);
                builder.tilt(0.0f);
                cameraPosition = builder.build();
                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                locationProgress.setVisibility(View.INVISIBLE);
            } else if(AppState.showDestination) {
                builder = CameraPosition.builder();
                latLng = new LatLng( AppState.targetLatitude,  AppState.targetLongitude);
                builder.target(latLng);
                builder.zoom(16.0f);
                builder.bearing(0.0f);
                builder.tilt(0.0f);
                cameraPosition = builder.build();
                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                locationProgress.setVisibility(View.INVISIBLE);
            }
        }

        this.googleMap.setOnMapLoadedCallback(new DirectionMapLoadedCallback(this));
        fab.setOnClickListener(new DirectionLocateListener(this));
        // With no fix recorded yet, startLocationUpdates unregisters the listener registered above
        // and registers a faster one.
        if (!hasLocationFix) {
            startLocationUpdates();
        }
    }

    /**
     * Called from every onStart, so returning from location settings checks again. Only a disabled
     * GPS provider opens the dialog, and an exception from isProviderEnabled leaves its flag
     * false, so it also shows the dialog. Touching outside does not close it.
     */
    final void checkLocationEnabled() {
        providerCheckManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsLocationEnabledInSettings = false;
        boolean isNetworkLocationEnabledInSettings = false;
        try {
            isGpsLocationEnabledInSettings = providerCheckManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) { }
        try {
            isNetworkLocationEnabledInSettings = providerCheckManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) { }
        if (!isGpsLocationEnabledInSettings) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_active_location_for_map);
            TextView messageText = (TextView) dialog.findViewById(R.id.textView1alert3);
            Button settingsButton = (Button) dialog.findViewById(R.id.button2alert);
            Button dismissButton = (Button) dialog.findViewById(R.id.button1alert);
            messageText.setText(R.string.locationoff);
            settingsButton.setOnClickListener(new DirectionLocationSettingsListener(this,dialog));
            dismissButton.setOnClickListener(new DirectionLocationDismissListener(this,dialog));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }
    /**
     * onMapReady and startLocationUpdates each register a new instance on both providers.
     */
    public class LocationUpdater implements LocationListener {

        public void onLocationChanged(Location location) {
            locationProgress.setVisibility(View.INVISIBLE);
            // Only the first update after creation moves the camera and adds a visible car marker;
            // followingLocation then stays false, so later updates leave the camera alone.
            if(followingLocation){
              defaultLatitude=location.getLatitude();
              defaultLongitude=location.getLongitude();
              CameraPosition.Builder builder = CameraPosition.builder();
              builder.target(new LatLng(defaultLatitude, defaultLongitude));
              builder.zoom(16.0f);
              builder.bearing(0.0f);
              builder.tilt(0.0f);
              CameraPosition cameraPosition = builder.build();
              googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                MarkerOptions carMarker = new MarkerOptions();
                carMarker.position(new LatLng(defaultLatitude,defaultLongitude));
                carMarker.title("you");
                carMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.car));
                driverMarker = carMarker;
                googleMap.addMarker(driverMarker);
                followingLocation=false;
            }
            // Only fixes that beat lastLocation update the stored coordinates and driverMarker.
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;
                defaultLatitude=location.getLatitude();
                defaultLongitude=location.getLongitude();
                locationUpdateCount +=1;
                addCarMarker(defaultLatitude,defaultLongitude);
                hasLocationFix = true;
                // hasLocationFix was set just above, so only routeReady and the count decide. The
                // count rises before the check, so the sixth accepted fix is the first to request
                // a route, and every accepted fix after it requests a new one.
                if(hasLocationFix && routeReady) {
                    if (locationUpdateCount > 5) {
                        // Clearing removes every marker and the old route, so the destination and
                        // driver markers are added again. The new polyline arrives later through
                        // onRouteReady, since RouteTask is given this activity as its
                        // RouteCallback.
                        googleMap.clear();
                        routeProgress.setVisibility(View.INVISIBLE);
                        String travelMode = "driving";
                        routeUrl = buildDirectionsUrl(driverMarker.getPosition(), destinationMarker.getPosition(), travelMode);
                        new RouteTask(Direction.this).execute(routeUrl, travelMode);
                        googleMap.addMarker(destinationMarker);
                        googleMap.addMarker(driverMarker);

                    }
                }
            }
        }

        /**
         * Provider status and on/off changes are ignored here; checkLocationEnabled covers GPS on
         * each start.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Only replaces driverMarker with options at the given position; nothing is drawn until a
     * later addMarker call, such as the route refresh or startLocationUpdates.
     */
    private void addCarMarker(double lat, double lng) {
        routeProgress.setVisibility(View.INVISIBLE);
        MarkerOptions newMarker = new MarkerOptions();
        newMarker.position(new LatLng( lat,lng));
        newMarker.title("you");
        newMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.car));
        driverMarker= newMarker;
    }

    /**
     * Each call creates and registers a new LocationUpdater and replaces the field reference.
     * onStart can call this twice. The listener the field held before is removed first, so only
     * the newest stays registered.
     */
    final void startLocationUpdates() {
        locationUpdatesManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) locationUpdatesManager.removeUpdates(locationListener);
        locationListener = new LocationUpdater();

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks both providers for updates at least 500 ms and 1 m apart, faster than the 3 s and 5
        // m used in onMapReady.
        locationUpdatesManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, locationListener);
        locationUpdatesManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, locationListener);
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(new LatLng(defaultLatitude, defaultLongitude));
        builder.zoom(16f);
        builder.bearing(0f);
        builder.tilt(0f);
        CameraPosition cameraPosition = builder.build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Placing driverMarker counts as having a fix. If addMarker throws, the flag is cleared
        // and LocationRetryTask is started.
        try {
            googleMap.addMarker(driverMarker);
            hasLocationFix = true;
            CameraPosition.Builder carBuilder = CameraPosition.builder();
            carBuilder.target(new LatLng( defaultLatitude,  defaultLongitude));
            carBuilder.zoom(16f);
            carBuilder.bearing(0f);
            carBuilder.tilt(0f);
            CameraPosition carPosition = carBuilder.build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(carPosition));
            locationProgress.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            hasLocationFix = false;
            new LocationRetryTask().execute();
        }
    }

    /**
     * Waits 2 s off the UI thread, then retries on the UI thread only if there is still no fix. An
     * interrupt just logs and retries early. A destroyed screen does not retry.
     */
    class LocationRetryTask extends AsyncTask<Object, Object, Object> {

        protected Object doInBackground(Object[] objects) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // An update during the 2 s wait can set hasLocationFix, which ends the retries.
            if (!hasLocationFix && !isDestroyed()) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Clears the three camera-mode flags so the next Direction screen starts without them, then
     * opens the first origin screen whose AppState flag is set, in the order checked, and finishes
     * this one. With no flag set nothing happens and the screen stays open, since super is not
     * called.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        AppState.showDestination=false;
        AppState.centerOnDestination=false;
        AppState.centerOnCurrentLocation=false;
        if (AppState.fromAcceptJob) {
            intent = new Intent(this, AcceptJob.class);
            startActivity(intent);
            finish();
        } else if (AppState.fromOnwayStart) {
            intent = new Intent(this, Onway_Start.class);
            startActivity(intent);
            finish();
        } else if (AppState.fromComplete) {
            intent = new Intent(this, Complete.class);
            startActivity(intent);
            finish();
        } else if (AppState.fromNewOrders) {
            intent = new Intent(this, NewOrders.class);
            startActivity(intent);
            finish();
        } else if (AppState.fromAccepted) {
            intent = new Intent(this, Accepted.class);
            startActivity(intent);
            finish();
        } else if (AppState.fromArchived) {
            intent = new Intent(this, Archived.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like back; returning true marks it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        checkLocationEnabled();
        // Before onMapReady has run, googleMap is null and updates start there instead; on later
        // starts, such as after returning from location settings, they are restarted here.
        if(googleMap != null){
            if(AppState.centerOnCurrentLocation){
                startLocationUpdates();
            }
            startLocationUpdates();
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // startLocationUpdates keeps only the field's listener registered, so removing it stops all
        // updates.
        if (locationListener != null) {
            // locationUpdatesManager is assigned together with locationListener, so it is non-null
            // here.
            locationUpdatesManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
