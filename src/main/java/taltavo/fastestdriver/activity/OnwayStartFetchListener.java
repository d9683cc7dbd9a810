/*
 * Refreshes job details from the on-the-way screen. It shows the progress bar, serializes the API
 * token and job id into requestJson and starts a JobDetailsTask on the activity.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class OnwayStartFetchListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartFetchListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        onwayStart.progressBar.setVisibility(View.VISIBLE);
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("api_token", AppState.apiToken);
            requestJsonObject.put("jobId", AppState.jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the task still runs with whatever keys were added
        // before it.
        onwayStart.requestJson = String.valueOf(requestJsonObject);
        onwayStart.new JobDetailsTask().execute();
    }
}
