/*
 * Confirm button handler for a logout dialog: it builds a JSON body holding AppState.apiToken,
 * stores its text in the owning setting activity's requestBody, closes the dialog and starts that
 * activity's LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.common.AppState;

class SettingLogoutConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final SettingLogoutClickListener owner;

    SettingLogoutConfirmListener(SettingLogoutClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", AppState.apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf gives the JSON text, for example {"api_token":"..."}, set before the task
        // starts.
        owner.setting.requestBody = String.valueOf(jsonObject);
        dialog.dismiss();
        // The qualified `new` creates the inner LogoutTask bound to that same setting activity
        // instance.
        owner.setting.new LogoutTask().execute();
    }
}
