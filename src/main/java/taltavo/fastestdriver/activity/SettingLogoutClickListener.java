/*
 * On each click, builds and shows the logout confirmation dialog over Setting. It inflates
 * dialog_logout, sets the exit prompt, and wires the yes and no buttons to
 * SettingLogoutConfirmListener and SettingLogoutCancelListener, each given this listener and the
 * dialog.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import taltavo.fastestdriver.R;

class SettingLogoutClickListener implements View.OnClickListener {
    final Setting setting;

    SettingLogoutClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {

        final Dialog dialogLogout = new Dialog(setting);
        dialogLogout.setContentView(R.layout.dialog_logout);

        final TextView promptText = (TextView) dialogLogout.findViewById(R.id.textView1alert3);
        final Button buttonYes = (Button) dialogLogout.findViewById(R.id.button2alert);
        final Button buttonNo = (Button) dialogLogout.findViewById(R.id.button1alert);

        promptText.setText(R.string.exitprompt);


        buttonYes.setOnClickListener(new SettingLogoutConfirmListener(this, dialogLogout));
        buttonNo.setOnClickListener(new SettingLogoutCancelListener(this, dialogLogout));

        // A touch outside the dialog is ignored, so only its buttons or the back key close it.
        dialogLogout.setCanceledOnTouchOutside(false);
        dialogLogout.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Wrapped width and full height; with the transparent background, the layout's own views
        // form the visible box.
        dialogLogout.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FILL_PARENT);

        dialogLogout.show();

    }
}
