/*
 * Closes the location-off dialog without opening settings and hides both progress bars on the
 * Direction screen, so no spinner stays on while waiting.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class DirectionLocationDismissListener implements View.OnClickListener {
	DirectionLocationDismissListener(Direction direction, Dialog dialog) {
		this.direction=direction;
		this.dialog=dialog;
	}
	final Direction direction;
	final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		direction.routeProgress.setVisibility(View.INVISIBLE);
		direction.locationProgress.setVisibility(View.INVISIBLE);
	}
}
