/*
 * Handles the submit button of the password reset form. It requires both password fields to be
 * filled and equal, then sends the stored mobile number with the new password through
 * ResetPasswordTask. When a check fails, it shows a message dialog and makes the form usable
 * again. When the checks pass, the progress dialog is still showing and the button still
 * unclickable at the moment the task starts.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordSubmitListener implements View.OnClickListener {
    final ChangeForgetPassword changePassword;

    ChangePasswordSubmitListener(ChangeForgetPassword changeForgetPassword) {
        changePassword = changeForgetPassword;
    }

    @Override
    public void onClick(View view) {
        // Progress is shown and the button locked before validation; each failing check undoes both.
        changePassword.progressDialog.show();
        changePassword.submitButton.setClickable(false);
        // Empty text in either field fails here. For example, a blank confirm field with "abc" in
        // the new field shows the required-field message.
        if (changePassword.confirmPasswordField.getText().toString().equals("") || changePassword.confirmPasswordField.getText() == null || changePassword.confirmPasswordField.getText().equals(null) || changePassword.newPasswordField.getText().toString().equals("") || changePassword.newPasswordField.getText() == null || changePassword.newPasswordField.getText().equals(null)) {
            changePassword.submitButton.setClickable(true);
            changePassword.progressDialog.dismiss();
            DialogHelper.showMessage(changePassword, R.string.requiredfield);
        } else if (!changePassword.newPasswordField.getText().toString().equals(changePassword.confirmPasswordField.getText().toString())) {
            changePassword.submitButton.setClickable(true);
            changePassword.progressDialog.dismiss();
            DialogHelper.showMessage(changePassword, R.string.passwordnotmatch);
        } else {
            changePassword.requestJson = new JSONObject();
            try {
                changePassword.requestJson.put("mobile", AppState.mobileNumber);
                changePassword.requestJson.put("password", changePassword.newPasswordField.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // requestBody holds the string form of requestJson and is set before ResetPasswordTask
            // starts.
            changePassword.requestBody = String.valueOf(changePassword.requestJson);
            changePassword.new ResetPasswordTask().execute();
        }
    }
}
