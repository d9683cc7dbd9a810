/*
 * Button handler for the dialog built by ContactUS.SendContactTask. It dismisses the dialog, runs
 * the owner's back handling, then finishes the owner.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class ContactSentDialogListener implements View.OnClickListener {
        final ContactUS.SendContactTask task;
        final Dialog dialog;

        ContactSentDialogListener(ContactUS.SendContactTask task, Dialog dialog) {
            this.task = task;
            this.dialog = dialog;

        }

        public void onClick(View view) {
            dialog.dismiss();
            task.owner.onBackPressed();
            task.owner.finish();
        }
    }
