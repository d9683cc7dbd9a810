package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class UnassignedOrdersClickListener implements View.OnClickListener {
    final NewOrders newOrders;

    UnassignedOrdersClickListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onClick(View view) {
        // The retry button is hidden but keeps its space; the progress bar shows.
        newOrders.retryButton.setVisibility(View.INVISIBLE);
        newOrders.progressBar.setVisibility(View.VISIBLE);
        newOrders.emptyText.setText(R.string.wait);
        // The list shows the wait text while it is empty during the load.
        newOrders.ordersList.setEmptyView(newOrders.emptyText);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("api_token", AppState.apiToken);
            requestJson.put("status", "unassigned");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JobsTask reads requestBody, so it must be assigned before execute.
        newOrders.requestBody = String.valueOf(requestJson);
        newOrders.new JobsTask().execute();
    }
}
