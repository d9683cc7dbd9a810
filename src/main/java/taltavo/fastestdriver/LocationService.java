/*
 * Keeps a best-so-far location fix from the network and GPS providers. For each fix that beats the
 * previous one, it broadcasts the coordinates within the app, copies them into AppState and posts
 * them as JSON to the server's setLocation endpoint. The inner LocationChangeListener filters
 * fixes through isBetterLocation, stores the accepted one in lastLocation and starts an
 * UploadTask. The task's background step fills the shared responseBody field, and its main-thread
 * step reports the outcome with a Toast. onCreate and onStart each register a fresh listener for
 * both providers, and onDestroy unregisters the current one.
 */
package taltavo.fastestdriver;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.ContextCompat;
import taltavo.fastestdriver.common.AppState;

public class LocationService  extends Service{
    public LocationManager locationManager;
    public Location lastLocation=null;
    public LocationChangeListener locationListener;
    Intent broadcastIntent;
    public SharedPreferences preferences;
    public String responseBody=null;
    public JSONObject locationJson=null;
    public String requestBody=null;
    int retryCount=0;

    private boolean stringsEqual(String stringA, String stringB) {
        return stringA == null ? stringB == null : stringA.equals(stringB);
    }

    public void showConnectionError() {
        Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides whether a new fix should replace the current best, and a null current best always
     * yields true. Recency is judged first with a two-minute window, then accuracy, where a larger
     * getAccuracy value means a less precise fix.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // 120000 ms is two minutes: a fix 150000 ms newer wins without any accuracy check, and one
        // 150000 ms older loses.
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;

        } else if (isSignificantlyOlder) {
            return false;
        }
        // The float difference is truncated to int, so accuracies of 10.7 and 10.2 give 0, which
        // counts as neither better nor worse; a newer such fix then wins through the isNewer &&
        // !isLessAccurate branch.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = stringsEqual(location.getProvider(),
                currentBestLocation.getProvider());
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One Intent is reused for every broadcast and each accepted fix overwrites its extras;
        // setPackage limits delivery to receivers in this app's package.
        broadcastIntent=new Intent("Hello World");
        broadcastIntent.setPackage(getPackageName());
        preferences = getSharedPreferences("Driver",MODE_PRIVATE);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationChangeListener();
        // Updates are requested only when fine or coarse location permission is granted; otherwise
        // no listener is registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both providers feed the same listener at most every 4000 ms and after at least 5 m of
        // movement, so isBetterLocation arbitrates between their fixes.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 5, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 5, locationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The listener of the setup before is removed first, so onDestroy's removal leaves none.
        locationManager.removeUpdates(locationListener);
        locationListener = new LocationChangeListener();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 5, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 5, locationListener);
    }

    public class LocationChangeListener implements LocationListener
    {
        @Override
        public void onLocationChanged(Location loc) {
            // lastLocation starts null, so the first fix is always accepted.
            if(isBetterLocation(loc, lastLocation)) {
                lastLocation=loc;
                broadcastIntent.putExtra("Latitude", loc.getLatitude());
                broadcastIntent.putExtra("Longitude", loc.getLongitude());
                broadcastIntent.putExtra("Provider", loc.getProvider());
                sendBroadcast(broadcastIntent);
                AppState.currentLatitude =(float) loc.getLatitude();
                AppState.currentLongitude =(float) loc.getLongitude();
                locationJson=new JSONObject();
                try {
                    // The token falls back to "1" when no "token" entry is stored; a JSONException
                    // is only printed, so the body is still sent with whatever fields were added.
                    locationJson.put("api_token",preferences.getString("token","1"));
                    locationJson.put("latitude",loc.getLatitude());
                    locationJson.put("longitude",loc.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each UploadTask is handed the body of its own fix.
                requestBody=String.valueOf(locationJson);
               new UploadTask().execute(requestBody);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }
    class UploadTask extends AsyncTask
    {
        /**
         * Runs on a worker thread; objects[0] is cast to String and written as the request body,
         * so execute must be given the JSON string.
         */
        @Override
        protected Object doInBackground(Object[] objects)
        {
            responseBody=null;
            try {
                // Posts the JSON body to baseUrl + "setLocation". Any I/O failure leaves
                // responseBody null.
                URL url = new URL(AppState.baseUrl+"setLocation");
                URLConnection conn = url.openConnection();
                // setDoOutput makes the connection send a body, which for an HTTP URL turns the
                // request into a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"UTF-8");
                wr.write((String) objects[0]);
                wr.flush();
                // Getting the input stream sends the request and waits for the reply; lines are
                // joined without separators, which the JSON parse tolerates.
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader rd = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                isr.close();
                responseBody=sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            if(responseBody!=null){
            try {
                // Runs on the main thread. A status of 1 or -1 gets its own Toast and any other
                // status shows nothing; a non-JSON body or one without "status" throws
                // JSONException and shows the connection error.
                JSONObject resultJson=new JSONObject(responseBody.trim());
                if(resultJson.getInt("status")==1){
                    Toast.makeText(LocationService.this, "location updated", Toast.LENGTH_LONG).show();
                }else if (resultJson.getInt("status")==-1){
                    Toast.makeText(LocationService.this, "Response = -1", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {e.printStackTrace();
                showConnectionError();
            }
            } else {
                // responseBody is reset before each upload, so null means this upload read no
                // response.
                showConnectionError();
            }


        }
    }
}
