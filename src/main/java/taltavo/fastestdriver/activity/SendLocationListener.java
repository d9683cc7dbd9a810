package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.data.Globals;

import org.json.JSONException;
import org.json.JSONObject;

class SendLocationListener implements View.OnClickListener {
    final AcceptJob job;

    SendLocationListener(AcceptJob job) {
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
            jp.put("api_token", Globals.apiToken);
            jp.put("jobId", Globals.jobId);
            // Current coordinates go with the job id, read from Globals at the moment of the tap.
            jp.put("currentLatitude", Globals.currentLatitude);
            jp.put("currentLongitude", Globals.currentLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        job.requestBody = String.valueOf(jp);
        job.new AcceptJobTask().execute();
    }
}
