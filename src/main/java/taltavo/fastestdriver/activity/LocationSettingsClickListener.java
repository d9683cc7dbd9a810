/*
 * Sends the user from NewOrders to the system location-source settings and dismisses the dialog.
 * NewOrders is not finished, so returning from the settings lands back on it.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {
    final NewOrders newOrders;
    final Dialog dialog;

    LocationSettingsClickListener(NewOrders neworders, Dialog dialog) {
        newOrders = neworders;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        newOrders.startActivity(intent);
        dialog.dismiss();
    }
}
