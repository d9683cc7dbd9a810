/*
 * Opens Accepted from the Setting screen and finishes Setting, so back from Accepted does not
 * return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingAcceptedListener implements View.OnClickListener {
    final Setting setting;

    SettingAcceptedListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, Accepted.class));
        setting.finish();
    }
}
