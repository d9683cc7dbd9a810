/*
 * Click handler for Direction that makes its locationProgress view visible, then calls
 * startLocationUpdates, so the indicator shows before that call begins.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class DirectionLocateListener implements View.OnClickListener {
    final Direction direction;

    DirectionLocateListener(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        direction.locationProgress.setVisibility(View.VISIBLE);
        direction.startLocationUpdates();
    }
}
