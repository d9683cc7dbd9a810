/*
 * Confirming logout on the NewOrders screen builds a JSON body holding AppState.apiToken, closes
 * the prompt and starts NewOrders' LogoutTask.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import taltavo.fastestdriver.common.AppState;

class NewOrdersLogoutConfirmListener implements View.OnClickListener {
    final NewOrdersLogoutClickListener owner;
    final Dialog dialog;

    NewOrdersLogoutConfirmListener(NewOrdersLogoutClickListener owner, Dialog dialog) {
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
        owner.orders.requestBody = String.valueOf(logoutRequest);
        dialog.dismiss();
        owner.orders.new LogoutTask().execute();
    }
}
