/*
 * Handles the settings button of the location-off dialog. It hides both Direction progress bars,
 * opens the system location source settings, then dismisses the dialog; Direction checks the
 * providers again in onStart.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class DirectionLocationSettingsListener implements View.OnClickListener {
	DirectionLocationSettingsListener(Direction direction, Dialog dialog) {
		this.direction=direction;
		this.dialog=dialog;
	}
	final Direction direction;
	final Dialog dialog;

	@Override
	public void onClick(View v) {
		direction.routeProgress.setVisibility(View.INVISIBLE);
		direction.locationProgress.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		direction.startActivity(intent);
		dialog.dismiss();
	}
}
