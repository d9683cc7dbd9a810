/*
 * Handles a routing reply for one row of Accepted's job list. It reads the first route's travel
 * time and length into that job's routeText, or writes "-" when the job lacks coordinates or the
 * reply cannot be parsed. position is fixed when the listener is built, and the adapter is
 * refreshed after either write so the row redraws.
 */
package taltavo.fastestdriver.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.common.AppState;

class RouteResponseListener implements com.android.volley.Response.Listener<String> {
    final Accepted accepted;
    final int position;

    RouteResponseListener(Accepted accepted, int position) {
        this.accepted = accepted;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        // An empty job list has no row to update, so the method returns before the adapter
        // refresh.
        // A list that shrank below position while the request was in flight has lost that row too.
        if (AppState.jobs.size() <= position) {
            return;
        }
        // A job flagged here gets "-" without the response being read at all.
        if (AppState.jobs.get(position).destinationLatitude.equals("null")
                || AppState.jobs.get(position).destinationLongitude == null
                || AppState.jobs.get(position).pickupLatitude == null
                || AppState.jobs.get(position).pickupLongitude.equals("null")) {
            if (AppState.jobs.size() > 0) {
                AppState.jobs.get(position).routeText = "-";
            }
        } else {
            JSONArray routesArray = new JSONArray();
            try {
                JSONObject rootObject = new JSONObject(response.trim());
                routesArray = rootObject.getJSONArray("routes");

                // Only the first route is used; an empty routes array or a missing summary key
                // throws JSONException and falls to the catch.
                JSONObject routeObject = routesArray.getJSONObject(0);
                JSONObject summaryObject = routeObject.getJSONObject("summary");
                int travelTime = summaryObject.getInt("travelTimeInSeconds");
                int length = summaryObject.getInt("lengthInMeters");
                // Seconds round to the nearest minute, so 1530 s is 25.5 min and gives 26. Meters
                // become km without rounding, so 12345 m gives 12.345.
                int minutes = (Math.round(travelTime / 60f));
                double distance = length / 1000.0;
                if (AppState.jobs.size() > 0) {
                    // With the numbers above, the row reads "12.345 km , 26 min".
                    AppState.jobs.get(position).routeText =
                            String.valueOf(distance)
                                    + " km , " + minutes + " min";
                }
            } catch (JSONException e) {
                if (AppState.jobs.size() > 0) {
                    // A reply that fails to parse shows the same "-" as a job without coordinates.
                    AppState.jobs.get(position).routeText = "-";
                }
                e.printStackTrace();
            }
        }
        // Runs after both branches, so the list redraws with whichever routeText was written.
        accepted.ordersAdapter.notifyDataSetChanged();

    }
}
