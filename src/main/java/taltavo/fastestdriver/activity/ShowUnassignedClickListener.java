/*
 * Reloads the NewOrders list with unassigned jobs. It shows the progress bar and sets the wait
 * text as the list's empty view, then builds a JSON body with the API token and the status
 * "unassigned". It stores that body in requestBody and starts JobsTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class ShowUnassignedClickListener implements View.OnClickListener {
    final NewOrders newOrders;

    ShowUnassignedClickListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onClick(View view) {
        // The progress bar shows while the list shows the wait text.
        newOrders.progressBar.setVisibility(View.VISIBLE);
        newOrders.emptyText.setText(R.string.wait);
        newOrders.ordersList.setEmptyView(newOrders.emptyText);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("api_token", AppState.apiToken);
            requestJson.put("status", "unassigned");
        } catch (JSONException e) {
            // If put throws, the exception is only printed and the request still goes out with the
            // fields added so far.
            e.printStackTrace();
        }
        newOrders.requestBody = String.valueOf(requestJson);
        newOrders.new JobsTask().execute();
    }
}
