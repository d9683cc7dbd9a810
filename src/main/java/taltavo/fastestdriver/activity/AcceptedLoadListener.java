/*
 * Reloads Accepted's list. It shows the progress bar and sets a wait text as the list's empty
 * view, so an empty list shows that text. It then builds a body with the api token and status
 * "accepted", stores it in requestBody and runs a new JobsTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptedLoadListener implements View.OnClickListener{
        final Accepted accepted;
        AcceptedLoadListener(Accepted accepted) {
            this.accepted = accepted;
        }

        public void onClick(View view) {
            accepted.progressBar.setVisibility(View.VISIBLE);
            accepted.emptyText.setText(R.string.wait);
            accepted.ordersList.setEmptyView(accepted.emptyText);
            JSONObject reqData  = new JSONObject();
            try {
                reqData.put("api_token", AppState.apiToken);
                reqData.put("status", "accepted");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            accepted.requestBody = String.valueOf(reqData);
            accepted.new JobsTask().execute();
        }
    }
