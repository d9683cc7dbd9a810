/*
 * Opens ChangePassword from the Setting screen and finishes Setting, so back from ChangePassword
 * does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class SettingChangePasswordListener implements View.OnClickListener {
    final Setting setting;

    SettingChangePasswordListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivity(new Intent(setting, ChangePassword.class));
        setting.finish();
    }
}
