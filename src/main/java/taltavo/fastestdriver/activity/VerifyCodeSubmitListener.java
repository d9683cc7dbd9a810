/*
 * Submits the SMS verification code. It locks the send button and shows a progress dialog. For a
 * blank code it undoes both and shows the emptyfield message; otherwise it sends
 * AppState.mobileNumber with the entered code through a SendVerifyTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeSubmitListener implements View.OnClickListener {
    final VerifyCode verifyCode;

    VerifyCodeSubmitListener(VerifyCode verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public void onClick(View view) {
        // The button is locked before validation, so the empty branch must restore it and dismiss
        // the dialog.
        verifyCode.sendButton.setClickable(false);
        verifyCode.progressDialog.show();
        if (verifyCode.codeInput.getText().toString().equals("") || verifyCode.codeInput.getText() == null) {
            verifyCode.progressDialog.dismiss();
            verifyCode.sendButton.setClickable(true);
            DialogHelper.showMessage(verifyCode, R.string.emptyfield);
        } else {
            verifyCode.requestJson = new JSONObject();
            try {
                // The mobile number comes from AppState, not from an input on this screen. Only
                // the code is read from codeInput.
                verifyCode.requestJson.put("mobile", AppState.mobileNumber);
                verifyCode.requestJson.put("code", verifyCode.codeInput.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            verifyCode.requestBody = String.valueOf(verifyCode.requestJson);
            verifyCode.new SendVerifyTask().execute();
        }
    }
}
