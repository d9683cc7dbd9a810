/*
 * Re-fetches job details on the completion screen. It shows the loading bar, builds a JSON body
 * holding the API token and job id, stores it in requestBody and starts a JobDetailsTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class CompleteFetchListener implements View.OnClickListener {
    final Complete complete;

    CompleteFetchListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View view) {
        complete.loadingBar.setVisibility(View.VISIBLE);
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("api_token", AppState.apiToken);
            requestJsonObject.put("jobId", AppState.jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the body may lack keys but the task still starts.
        // The body is assigned before execute() so it is in place when the task runs.
        complete.requestBody = String.valueOf(requestJsonObject);
        complete.new JobDetailsTask().execute();
    }
}
