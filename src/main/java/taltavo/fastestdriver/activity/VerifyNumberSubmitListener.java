package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the mobile number from emailInput and sends it under the "mobile" key for verification.
 */
class VerifyNumberSubmitListener implements View.OnClickListener {
    final VerifyNumber verifyNumber;

    VerifyNumberSubmitListener(VerifyNumber verifyNumber) {
        this.verifyNumber = verifyNumber;
    }

    @Override
    public void onClick(View view) {
        // The button is locked and progress shown first. The empty-input branch restores both
        // before showing its message.
        verifyNumber.sendButton.setClickable(false);
        verifyNumber.progressDialog.show();
        if (verifyNumber.emailInput.getText().toString().equals("") || verifyNumber.emailInput.getText() == null) {
            verifyNumber.progressDialog.dismiss();
            verifyNumber.sendButton.setClickable(true);
            DialogHelper.showMessage(verifyNumber, R.string.emptyfield);
        } else {
            // This object is the request, not a response. It is serialized into requestBody before
            // the task starts.
            verifyNumber.responseJson = new JSONObject();
            try {
                verifyNumber.responseJson.put("mobile", verifyNumber.emailInput.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            verifyNumber.requestBody = String.valueOf(verifyNumber.responseJson);
            verifyNumber.new SendSmsCodeTask().execute();
        }
    }
}
