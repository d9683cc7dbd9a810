/*
 * Sends the driver's acceptance of the current job. A tap locks the accept button and shows
 * progress. It then builds a JSON body from the API token, AppState.jobId and the current
 * coordinates, stores it in AcceptJob.requestBody and starts AcceptJob's AcceptJobTask.
 * requestBody is written before the task is created and started.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptJobAcceptListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobAcceptListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // Clickable is turned off first so further taps during the request start no second task;
        // nothing in this listener turns it back on.
        job.acceptButton.setClickable(false);
        job.progressBar.setVisibility(View.VISIBLE);

        JSONObject request = new JSONObject();
        try {
            request.put("api_token", AppState.apiToken);
            request.put("jobId", AppState.jobId);
            // Current coordinates go with the job id, read from AppState at the moment of the tap.
            request.put("currentLatitude", AppState.currentLatitude);
            request.put("currentLongitude", AppState.currentLongitude);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request still starts with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }

        job.requestBody = String.valueOf(request);
        job.new AcceptJobTask().execute();
    }
}
