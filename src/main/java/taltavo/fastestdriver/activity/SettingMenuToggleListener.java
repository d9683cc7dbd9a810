/*
 * Toggles Setting's start-edge navigation drawer, closing it when open and opening it otherwise,
 * the same way the ChangePassword drawer toggle does.
 */
package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class SettingMenuToggleListener implements View.OnClickListener {
    final Setting setting;

    SettingMenuToggleListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (setting.drawerLayout.isDrawerOpen(Gravity.START)) {
            setting.drawerLayout.closeDrawer(Gravity.START);
        } else {
            setting.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
