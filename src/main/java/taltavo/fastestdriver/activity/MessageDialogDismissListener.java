/*
 * Dismisses the dialog it was built with when clicked, and does nothing else to the Register
 * screen.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class MessageDialogDismissListener implements View.OnClickListener {
	MessageDialogDismissListener(Register register, Dialog dialog) {
		this.register=register;
		this.dialog=dialog;
	}
	final Register register;
	final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
