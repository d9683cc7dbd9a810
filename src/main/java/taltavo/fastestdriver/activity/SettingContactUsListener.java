/*
 * Opens ContactUS from the Setting screen and finishes Setting, so back from ContactUS does not
 * return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingContactUsListener implements View.OnClickListener {
    final Setting setting;

    SettingContactUsListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, ContactUS.class));
        setting.finish();
    }
}
