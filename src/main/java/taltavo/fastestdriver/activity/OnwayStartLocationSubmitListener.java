/*
 * Sends the start-job request from the on-the-way screen. It blocks the start button, shows
 * progress, serializes the token, job id and current coordinates from AppState into requestJson,
 * and runs a StartJobTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class OnwayStartLocationSubmitListener implements View.OnClickListener {
    final Onway_Start onwayStart;

    OnwayStartLocationSubmitListener(Onway_Start onwayStart) {
        this.onwayStart = onwayStart;
    }

    @Override
    public void onClick(View view) {
        // Making the button unclickable first keeps a second tap from launching a duplicate
        // StartJobTask. Nothing in this listener re-enables it.
        onwayStart.startButton.setClickable(false);
        onwayStart.progressBar.setVisibility(View.VISIBLE);
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("api_token", AppState.apiToken);
            requestJsonObject.put("jobId", AppState.jobId);
            requestJsonObject.put("currentLatitude", AppState.currentLatitude);
            requestJsonObject.put("currentLongitude", AppState.currentLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onwayStart.requestJson = String.valueOf(requestJsonObject);
        onwayStart.new StartJobTask().execute();
    }
}
