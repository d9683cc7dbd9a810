/*
 * A click starts NewOrders with an explicit intent and then finishes Setting, the same pattern
 * OpenNewOrdersFromPasswordListener uses for ChangePassword.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingNewOrdersListener implements View.OnClickListener {
	SettingNewOrdersListener(Setting setting) {this.setting=setting;}
	final Setting setting;

	@Override
	public void onClick(View v) {
		// Finishing keeps this screen off the back stack.
		setting.startActivity(new Intent(setting, NewOrders.class));
        setting.finish();
	}
}
