// Stands in for the routing service that the order lists ask for a route summary, and the
// directions service that the map screen asks for a route. The route is a straight line from
// start to end: its length by the haversine formula, its time at an assumed 40 km/h.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class Maps {
    private static final double SPEED = 40 / 3.6; // metres per second

    /** A route summary for "lat,lng:lat,lng", on the route and on its one leg; no routes when unreadable. */
    static JsonObject route(String locations) {
        JsonObject out = new JsonObject();
        String[] ends = locations.split(":");
        double[] from = point(ends[0]), to = point(ends[ends.length - 1]);
        JsonArray routes = new JsonArray();
        if (from != null && to != null) {
            long metres = Math.round(metres(from, to));
            JsonObject summary = new JsonObject();
            summary.addProperty("lengthInMeters", metres);
            summary.addProperty("travelTimeInSeconds", Math.round(metres / SPEED));
            JsonObject leg = new JsonObject();
            leg.add("summary", summary);
            JsonObject route = new JsonObject();
            route.add("summary", summary.deepCopy());
            route.add("legs", array(leg));
            routes.add(route);
        }
        out.add("routes", routes);
        return out;
    }

    /** Directions from origin=lat,lng to destination=lat,lng: one route of one leg of one step. */
    static JsonObject directions(Map<String, String> query) {
        JsonObject out = new JsonObject();
        double[] from = point(query.get("origin")), to = point(query.get("destination"));
        JsonArray routes = new JsonArray();
        if (from != null && to != null) {
            long metres = Math.round(metres(from, to)), seconds = Math.round(metres / SPEED);
            JsonObject line = new JsonObject();
            line.addProperty("points", polyline(from, to));
            JsonObject leg = new JsonObject();
            leg.add("distance", measure(String.format(Locale.US, "%.1f km", metres / 1000.0), metres));
            leg.add("duration", measure(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
            leg.add("start_location", location(from));
            leg.add("end_location", location(to));
            JsonObject step = leg.deepCopy();
            step.add("polyline", line.deepCopy());
            step.addProperty("travel_mode", "DRIVING");
            step.addProperty("html_instructions", "Head to the destination");
            leg.addProperty("start_address", query.get("origin"));
            leg.addProperty("end_address", query.get("destination"));
            leg.add("steps", array(step));
            JsonObject route = new JsonObject();
            route.add("legs", array(leg));
            route.add("overview_polyline", line);
            routes.add(route);
        }
        out.addProperty("status", routes.isEmpty() ? "INVALID_REQUEST" : "OK");
        out.add("routes", routes);
        return out;
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** "lat,lng" as {lat, lng}, or null when it is no such point. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",", -1);
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The points in the encoded polyline format: 1e-5 degree deltas, zigzag, 5-bit chunks + 63. */
    private static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject measure(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonArray array(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }
}
