package taltavo.fastestdriver.activity;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RouteInfoCallback implements com.android.volley.Response.Listener<String> {
    final NewOrders orders;
    final int position;

    RouteInfoCallback(NewOrders orders, int position) {
        this.orders = orders;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        // Every write re-checks that jobs is non-empty, because the list can be emptied while
        // the route request is in flight.
        // A list that shrank below position has lost that job as well.
        if(AppState.jobs.size() > position){
            if (!AppState.jobs.get(position).pickupLatitude.equals("null") && AppState.jobs.get(position).pickupLongitude != null
                    && AppState.jobs.get(position).destinationLatitude != null && !AppState.jobs.get(position).destinationLongitude.equals("null")) {
                JSONArray routesArray = new JSONArray();
                try {

                    JSONObject rootObject = new JSONObject(response.trim());
                    routesArray = rootObject.getJSONArray("routes");
                    // Only the first route is used. A response with no routes throws here and the
                    // route text becomes "-".
                    JSONObject routeObject = routesArray.getJSONObject(0);
                    JSONObject summaryObject = routeObject.getJSONObject("summary");
                    // Minutes are rounded and kilometres keep their fraction. For example, 150 s
                    // gives 3 min and 2500 m gives 2.5 km.
                    int time = summaryObject.getInt("travelTimeInSeconds");
                    int distance = summaryObject.getInt("lengthInMeters");
                    int timeInMinutes = Math.round(time/60f);
                    double distanceInKiloMeters = distance/1000.0;
                    if(AppState.jobs.size() > 0){
                        AppState.jobs.get(position).routeText =
                                (String.valueOf(distanceInKiloMeters) + " km , " +timeInMinutes+" min");
                    }

                } catch (JSONException e) {
                    if(AppState.jobs.size() > 0){
                        AppState.jobs.get(position).routeText = "-";
                    }
                    e.printStackTrace();
                }
            } else {
                if(AppState.jobs.size() > 0){
                    AppState.jobs.get(position).routeText = "-";
                }
            }
            orders.ordersAdapter.notifyDataSetChanged();
        }

    }
}
