package taltavo.fastestdriver.activity;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * Acts only when isDrawerOpen returns true for START. When it returns false, the click does nothing.
 */
class SettingCloseDrawerListener implements View.OnClickListener {
    final Setting setting;

    SettingCloseDrawerListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (setting.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            setting.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
