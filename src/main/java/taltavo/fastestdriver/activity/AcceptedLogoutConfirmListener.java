/*
 * Starts the logout request. It puts the stored API token into a JSON body, stores that text on
 * Accepted, closes the dialog and then starts Accepted's LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import taltavo.fastestdriver.common.AppState;

/**
 * Confirm button of the logout dialog that AcceptedLogoutClickListener builds.
 */
class AcceptedLogoutConfirmListener implements View.OnClickListener {
    final AcceptedLogoutClickListener hostListener;
    final Dialog dialog;

    AcceptedLogoutConfirmListener(AcceptedLogoutClickListener hostListener, Dialog dialog) {
        this.hostListener = hostListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("api_token", AppState.apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf yields the JSON text, such as {"api_token":"abc"}. It is stored before
        // the task is created, so the body is already set when the task starts.
        hostListener.accepted.requestBody = String.valueOf(postObject);
        dialog.dismiss();
        hostListener.accepted.new LogoutTask().execute();
    }
}
