package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenNewOrdersListener implements View.OnClickListener {
	OpenNewOrdersListener(Setting setting) {this.setting=setting;}
	final Setting setting;

	@Override
	public void onClick(View v) {
		// Finishing keeps this screen off the back stack.
		setting.startActivity(new Intent(setting, NewOrders.class));
        setting.finish();
	}
}
