/*
 * Handles the start-route button on the Direction screen. It starts location updates, then checks
 * for a location fix and a destination. When both exist it builds a driving directions URL from
 * the driver and destination markers, runs RouteTask on it, switches to route selection mode and
 * slides the bottom sheet.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.route.RouteTask;
import taltavo.fastestdriver.ui.DialogHelper;

class DirectionStartListener implements View.OnClickListener {
    final Direction direction;

    DirectionStartListener(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        direction.routeProgress.setVisibility(View.VISIBLE);
        direction.startLocationUpdates();
        if (direction.hasLocationFix)
        {
            // Unset zeros are rejected with the nodestination message; any other coordinates,
            // e.g. latitude -33.9, are a destination.
            if (AppState.targetLatitude != 0.0f && AppState.targetLongitude != 0.0f) {
                //calculate route
                direction.routeReady = true;
                direction.routeUrl = direction.buildDirectionsUrl(
                        direction.driverMarker.getPosition(),
                        direction.destinationMarker.getPosition(),
                        "driving"
                );
                new RouteTask(direction).execute(direction.routeUrl , "driving");
                // RouteTask runs asynchronously, so the spinner is hidden without waiting for the
                // route.
                direction.routeProgress.setVisibility(View.INVISIBLE);
                direction.routeSelectionMode = true;
                direction.slidePanel(direction.bottomSheetFrame);
            }
            else
            {
                direction.routeProgress.setVisibility(View.INVISIBLE);
                DialogHelper.showMessage(direction, R.string.nodestination);
            }
        }
        else
        {
            Toast.makeText(direction, "i can't find your location", Toast.LENGTH_SHORT).show();
            direction.checkLocationEnabled();
        }
    }
}
