/*
 * On click flips the online state on the Setting screen, then calls requestAvailabilityChange, in
 * that order.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class SettingOnlineToggleListener implements View.OnClickListener {
	SettingOnlineToggleListener(Setting setting) {this.setting=setting;}
	final Setting setting;

	@Override
	public void onClick(View v) {
		setting.toggleOnline();
        setting.requestAvailabilityChange();
	}
}
