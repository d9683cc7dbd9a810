package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class NotificationRetryListener implements View.OnClickListener {
    final Notification notification;
    final Dialog dialog;

    NotificationRetryListener(Notification notification, Dialog dialog) {
        this.notification = notification;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before NotificationFetchTask starts, so its button cannot be
        // tapped twice.
        dialog.dismiss();
        notification.new NotificationFetchTask().execute();
    }
}
