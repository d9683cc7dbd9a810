/*
 * Leaves route-selection mode and slides the Direction panel only when a destination is set. A
 * latitude or longitude of exactly 0 counts as unset and shows an error message instead.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;

import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

class DirectionsButtonListener implements View.OnClickListener {
	DirectionsButtonListener(Direction direction) {this.direction=direction;}
	final Direction direction;
	@Override
	public void onClick(View v) {
		if((AppState.targetLatitude!= 0) && (AppState.targetLongitude!= 0)){
			direction.routeSelectionMode = false;
			direction.slidePanel(direction.bottomSheetFrame);
		} else {
			DialogHelper.showMessage(direction, R.string.directionerror);
		}
	}
}
