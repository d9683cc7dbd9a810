package taltavo.fastestdriver.route;

/**
 * Receives the route line that RouteTask built, on the UI thread: routeLineOptions[0] is the
 * map's route line options, ready to be added to the map.
 */
public interface RouteCallback {
    void onRouteReady(Object... routeLineOptions);
}
