package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenAcceptedFromPasswordListener implements View.OnClickListener {
    final ChangePassword password;

    OpenAcceptedFromPasswordListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        password.startActivity(new Intent(password, Accepted.class));
        // Finishing ChangePassword after starting Accepted drops it from the back stack.
        password.finish();
    }
}
