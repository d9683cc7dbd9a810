package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitPasswordChangeListener implements View.OnClickListener {
    final ChangePassword password;

    SubmitPasswordChangeListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        // Button is disabled and progress shown before validation; the else branch restores both,
        // while the send path leaves them for ChangePasswordTask.
        password.submitButton.setClickable(false);
        password.progressBar.setVisibility(View.VISIBLE);
        if (!(password.oldPasswordField.getText().toString().equals("")) && !(password.oldPasswordField.getText() == null)
                && !(password.newPasswordField.getText().toString().equals("")) && !(password.newPasswordField.getText() == null)
                && !(password.confirmPasswordField.getText().toString().equals("")) && !(password.confirmPasswordField.getText() == null)) {
            // Body carries the token and all three fields as typed; no local check compares the
            // new password with its confirmation.
            JSONObject jp = new JSONObject();
            try {
                jp.put("api_token", AppState.apiToken);
                jp.put("old_password", password.oldPasswordField.getText().toString());
                jp.put("new_password", password.newPasswordField.getText().toString());
                jp.put("new_password_confirmation", password.confirmPasswordField.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is stored on ChangePassword before the task starts.
            password.requestJson = String.valueOf(jp);
            password.new ChangePasswordTask().execute();
        } else {
            password.progressBar.setVisibility(View.INVISIBLE);
            password.submitButton.setClickable(true);
            Toast.makeText(password, R.string.emptyfield, Toast.LENGTH_SHORT).show();
        }
    }
}
