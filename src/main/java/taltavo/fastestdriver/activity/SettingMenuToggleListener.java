package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class SettingMenuToggleListener implements View.OnClickListener {
    final Setting settings;

    SettingMenuToggleListener(Setting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Same start-side toggle as ChangePassword's: closes an open drawer, otherwise opens it.
        if (settings.drawerLayout.isDrawerOpen(Gravity.START)) {
            settings.drawerLayout.closeDrawer(Gravity.START);
        } else {
            settings.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
