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
        // 4 hides the retry button while keeping its space; 0 shows the progress bar.
        newOrders.retryButton.setVisibility(4);
        newOrders.progressBar.setVisibility(0);
        newOrders.emptyText.setText(R.string.wait);
        // The list shows the wait text while it is empty during the load.
        newOrders.ordersList.setEmptyView(newOrders.emptyText);
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("api_token", AppState.apiToken);
            jsonobject.put("status", "unassigned");
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        // JobsTask reads requestBody, so it must be assigned before execute.
        newOrders.requestBody = String.valueOf(jsonobject);
        newOrders.new JobsTask().execute();
    }
}
