package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenSettingsFromPasswordListener implements View.OnClickListener {
    final ChangePassword password;

    OpenSettingsFromPasswordListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        password.startActivity(new Intent(password, Setting.class));
        // ChangePassword finishes after Setting starts, so back from Setting does not return here.
        password.finish();
    }
}
