/*
 * Handles the send tap on the number-verification screen. The button is locked and a progress
 * dialog shown first. An empty number undoes both and shows the emptyfield message; a non-empty
 * one is wrapped in a JSON body and handed to a SendSmsCodeTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the mobile number from mobileInput and sends it under the "mobile" key for verification.
 */
class VerifyNumberSubmitListener implements View.OnClickListener {
    final VerifyNumber verifyNumber;

    VerifyNumberSubmitListener(VerifyNumber verifyNumber) {
        this.verifyNumber = verifyNumber;
    }

    @Override
    public void onClick(View view) {
        verifyNumber.sendButton.setClickable(false);
        verifyNumber.progressDialog.show();
        // Only an exactly empty string is rejected. A number made of spaces is sent as typed,
        // because nothing trims it.
        if (verifyNumber.mobileInput.getText().toString().equals("") || verifyNumber.mobileInput.getText() == null) {
            verifyNumber.progressDialog.dismiss();
            verifyNumber.sendButton.setClickable(true);
            DialogHelper.showMessage(verifyNumber, R.string.emptyfield);
        } else {
            // The request is serialized into requestBody before the task starts.
            verifyNumber.requestJson = new JSONObject();
            try {
                verifyNumber.requestJson.put("mobile", verifyNumber.mobileInput.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            verifyNumber.requestBody = String.valueOf(verifyNumber.requestJson);
            verifyNumber.new SendSmsCodeTask().execute();
        }
    }
}
