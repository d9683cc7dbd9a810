/*
 * Reloads the details of the job in AppState.jobId. A tap shows the progress bar and AcceptJob's
 * loading dialog, builds a JSON body with the API token and job id, and starts JobDetailsTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptJobFetchListener implements View.OnClickListener {
    final AcceptJob job;

    AcceptJobFetchListener(AcceptJob job) {
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        job.progressBar.setVisibility(View.VISIBLE);
        job.loadingDialog.show();
        JSONObject request = new JSONObject();
        try {
            request.put("api_token", AppState.apiToken);
            request.put("jobId", AppState.jobId);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with the keys added
            // before it.
            e.printStackTrace();
        }
        // requestBody is set before JobDetailsTask starts; it holds the token and AppState.jobId as
        // JSON.
        job.requestBody = String.valueOf(request);
        job.new JobDetailsTask().execute();
    }
}
