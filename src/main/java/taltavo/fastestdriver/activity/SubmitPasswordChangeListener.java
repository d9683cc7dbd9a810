/*
 * Submits a password change from ChangePassword. After locking the button, it requires the old,
 * new and confirmation fields to be non-empty. It then builds a JSON body with the API token and
 * the three values, stores it in ChangePassword.requestJson and starts ChangePasswordTask. If any
 * field is empty, it restores the button and progress bar and shows the emptyfield toast.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitPasswordChangeListener implements View.OnClickListener {
    final ChangePassword changePassword;

    SubmitPasswordChangeListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        // Button is disabled and progress shown before validation; the else branch restores both,
        // while the send path leaves them for ChangePasswordTask.
        changePassword.submitButton.setClickable(false);
        changePassword.progressBar.setVisibility(View.VISIBLE);
        // All three fields must be non-empty: old "a", new "b", confirm "" takes the else branch.
        // Whether new and confirmation match is not checked here; both are sent as entered.
        if (!(changePassword.oldPasswordField.getText().toString().equals("")) && !(changePassword.oldPasswordField.getText() == null)
                && !(changePassword.newPasswordField.getText().toString().equals("")) && !(changePassword.newPasswordField.getText() == null)
                && !(changePassword.confirmPasswordField.getText().toString().equals("")) && !(changePassword.confirmPasswordField.getText() == null)) {
            JSONObject body = new JSONObject();
            try {
                body.put("api_token", AppState.apiToken);
                body.put("old_password", changePassword.oldPasswordField.getText().toString());
                body.put("new_password", changePassword.newPasswordField.getText().toString());
                body.put("new_password_confirmation", changePassword.confirmPasswordField.getText().toString());
            } catch (JSONException e) {
                // A JSONException is only printed; the task still starts with the keys added
                // before it.
                e.printStackTrace();
            }
            // requestJson is assigned before the task is created, so the task starts with this
            // body already in place.
            changePassword.requestJson = String.valueOf(body);
            changePassword.new ChangePasswordTask().execute();
        } else {
            changePassword.progressBar.setVisibility(View.INVISIBLE);
            changePassword.submitButton.setClickable(true);
            Toast.makeText(changePassword, R.string.emptyfield, Toast.LENGTH_SHORT).show();
        }
    }
}
