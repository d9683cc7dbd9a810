/*
 * Retry handler for Accepted's list. It hides the retry button, then repeats the load that
 * AcceptedLoadListener does: progress bar, wait text as the empty view, a body with the api token
 * and status "accepted" in requestBody, then JobsTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptedRetryListener implements View.OnClickListener{
        final Accepted accepted;
        AcceptedRetryListener(Accepted accepted) {
            this.accepted = accepted;
        }

        public void onClick(View view) {
            // INVISIBLE rather than GONE, so the button keeps its layout space while hidden.
            accepted.retryButton.setVisibility(View.INVISIBLE);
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
            // A fresh JobsTask is created on each click, because an AsyncTask instance can be
            // executed only once.
            accepted.new JobsTask().execute();
        }
    }
