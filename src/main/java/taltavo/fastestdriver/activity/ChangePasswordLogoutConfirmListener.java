/*
 * Handles the confirm button of the logout dialog. It builds a JSON body holding the current API
 * token, stores its text on the ChangePassword activity, closes the dialog and starts that
 * activity's LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordLogoutConfirmListener implements View.OnClickListener {
    final ChangePasswordLogoutListener logoutListener;
    final Dialog dialog;

    ChangePasswordLogoutConfirmListener(ChangePasswordLogoutListener listener, Dialog dialog) {
        logoutListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JSONObject body = new JSONObject();
        try {
            body.put("api_token", AppState.apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LogoutTask posts requestJson, so it is set before the task starts.
        logoutListener.changePassword.requestJson = String.valueOf(body);
        dialog.dismiss();
        logoutListener.changePassword.new LogoutTask().execute();
    }
}
