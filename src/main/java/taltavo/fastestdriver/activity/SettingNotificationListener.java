/*
 * Opens the Notification screen from Setting and finishes Setting. Back from Notification then
 * leads to NewOrders, not Setting.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingNotificationListener implements View.OnClickListener {
    final Setting setting;

    SettingNotificationListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, Notification.class));
        setting.finish();
    }
}
