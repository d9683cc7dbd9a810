package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenArchivedFromPasswordListener implements View.OnClickListener {
    final ChangePassword password;

    OpenArchivedFromPasswordListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        password.startActivity(new Intent(password, Archived.class));
        // ChangePassword is finished once Archived starts, so back does not return to it.
        password.finish();
    }
}
