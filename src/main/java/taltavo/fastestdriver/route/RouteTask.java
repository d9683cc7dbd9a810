package taltavo.fastestdriver.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a directions reply from the URL given as the first parameter (the second, the travel
 * mode, is already part of that URL) and turns the first route's overview polyline into the map's
 * route line, which goes to the callback on the UI thread. A failed request or a reply without a
 * route draws nothing.
 */
public class RouteTask extends AsyncTask<String, Void, PolylineOptions> {
    private final RouteCallback callback;

    public RouteTask(RouteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected PolylineOptions doInBackground(String... params) {
        try {
            URLConnection connection = new URL(params[0]).openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            bufferedReader.close();
            JSONObject reply = new JSONObject(response.toString());
            if (!reply.getString("status").equals("OK")) {
                return null;
            }
            String points = reply.getJSONArray("routes").getJSONObject(0)
                    .getJSONObject("overview_polyline").getString("points");
            return decodePolyline(points);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The encoded polyline format: each point is a latitude and a longitude delta from the
     * previous point, in 1e-5 degrees, zigzag-encoded and written in 5-bit chunks plus 63, with
     * 0x20 marking that another chunk follows.
     */
    private static PolylineOptions decodePolyline(String encoded) {
        PolylineOptions options = new PolylineOptions();
        int index = 0;
        int[] coordinates = new int[2];
        while (index < encoded.length()) {
            for (int c = 0; c < 2; c++) {
                int shift = 0, result = 0, chunk;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                coordinates[c] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            options.add(new LatLng(coordinates[0] / 1e5, coordinates[1] / 1e5));
        }
        return options;
    }

    @Override
    protected void onPostExecute(PolylineOptions options) {
        if (options != null) {
            callback.onRouteReady(options);
        }
    }
}
