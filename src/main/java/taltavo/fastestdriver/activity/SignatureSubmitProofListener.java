/*
 * Submits delivery proof from the signature screen. It locks the submit button, shows progress and
 * stores the trimmed remarks in AppState.note. It then builds a JSON body with the token, job id,
 * base64 signature, note, current coordinates and payment option, and runs a CompleteJobTask.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureSubmitProofListener implements View.OnClickListener {
    final Signature signature;

    SignatureSubmitProofListener(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onClick(View view) {
        // Disabling the button before the request prevents duplicate submissions while the task
        // runs.
        signature.submitButton.setClickable(false);
        signature.progressBar.setVisibility(View.VISIBLE);
        if (signature.remarksInput.getText().equals("") && signature.remarksInput.getText() == null) {
            AppState.note = "";
        } else {
            // Remarks made only of whitespace trim to an empty note.
            AppState.note = signature.remarksInput.getText().toString().trim();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", AppState.apiToken);
            jsonObject.put("jobId", AppState.jobId);
            jsonObject.put("proof", AppState.signatureBase64);
            jsonObject.put("note", AppState.note);
            jsonObject.put("currentLatitude", AppState.currentLatitude);
            jsonObject.put("currentLongitude", AppState.currentLongitude);
            // payment_method is signature.selectedOption, which the checked-change listeners set
            // to 1, 2 or 3.
            jsonObject.put("payment_method", signature.selectedOption);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(signature, R.string.connectionError, Toast.LENGTH_SHORT).show();
            signature.progressBar.setVisibility(View.INVISIBLE);
            signature.submitButton.setClickable(true);
        }
        signature.requestBody = String.valueOf(jsonObject);
        signature.new CompleteJobTask().execute();
    }
}
