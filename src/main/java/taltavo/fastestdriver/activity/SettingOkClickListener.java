/*
 * Shows a short "ok" toast on the Setting screen when clicked and changes no state.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

class SettingOkClickListener implements View.OnClickListener {

    final Setting setting;

    SettingOkClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(setting, "ok", Toast.LENGTH_SHORT).show();
    }
}
