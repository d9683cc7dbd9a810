/*
 * Dismisses the given dialog and then starts a fresh SessionCheckTask on the splash activity, so
 * each tap reruns the session check.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class SplashRetryDialogListener implements View.OnClickListener {
    final Splash splash;
    final Dialog dialog;

    SplashRetryDialogListener(Splash splash, Dialog dialog) {
        this.splash = splash;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        splash.new SessionCheckTask().execute();
    }
}
