/*
 * Confirming logout on the Archived screen builds a JSON body holding AppState.apiToken, closes
 * the prompt and starts Archived's LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.common.AppState;

class ArchivedLogoutConfirmListener implements View.OnClickListener {
    final ArchivedLogoutClickListener owner;
    final Dialog dialog;

    ArchivedLogoutConfirmListener(ArchivedLogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JSONObject logoutRequest = new JSONObject();
        try {
            logoutRequest.put("api_token", AppState.apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // requestBody is set before LogoutTask executes. If put throws JSONException, the error is
        // only printed and the body is "{}".
        owner.archived.requestBody = String.valueOf(logoutRequest);
        dialog.dismiss();
        owner.archived.new LogoutTask().execute();
    }
}
