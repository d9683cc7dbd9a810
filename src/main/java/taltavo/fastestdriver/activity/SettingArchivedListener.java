/*
 * Opens Archived from the Setting screen and finishes Setting, so back from Archived does not
 * return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingArchivedListener implements View.OnClickListener {
    final Setting setting;

    SettingArchivedListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, Archived.class));
        setting.finish();
    }
}
