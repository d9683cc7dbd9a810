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
        // acceptButton is made unclickable before the request so repeated taps do not start a
        // second AcceptJobTask.
        job.acceptButton.setClickable(false);
        job.progressBar.setVisibility(View.VISIBLE);

        JSONObject jp = new JSONObject();
        try {
            jp.put("api_token", AppState.apiToken);
            jp.put("jobId", AppState.jobId);
            // Current coordinates go with the job id, read from AppState at the moment of the tap.
            jp.put("currentLatitude", AppState.currentLatitude);
            jp.put("currentLongitude", AppState.currentLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        job.requestBody = String.valueOf(jp);
        job.new AcceptJobTask().execute();
    }
}
