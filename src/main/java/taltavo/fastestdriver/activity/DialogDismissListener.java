package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	DialogDismissListener(Register register, Dialog dialogT) {
		this.register=register;
		this.dialogT=dialogT;
	}
	final Register register;
	final Dialog dialogT;

	@Override
	public void onClick(View v) {
		// Only dismisses the dialog; the Register reference is not used here.
		dialogT.dismiss();
	}
}
