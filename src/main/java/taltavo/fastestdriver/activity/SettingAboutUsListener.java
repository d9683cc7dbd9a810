/*
 * Opens AboutUS from the Setting screen and finishes Setting, so back from AboutUS does not return
 * to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingAboutUsListener implements View.OnClickListener {
    final Setting setting;

    SettingAboutUsListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, AboutUS.class));
        setting.finish();
    }
}
