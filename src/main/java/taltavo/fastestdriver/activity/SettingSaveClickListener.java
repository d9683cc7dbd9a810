/*
 * Saves the profile from the Setting screen. It requires name, plate and phone, then gathers the
 * form fields, the birth date and both Base64 images held in AppState into one JSON body. It
 * stores that body's text in requestBody and starts UpdateProfileTask. The button is locked and
 * the progress dialog shown before the check, and the failing branch undoes both.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SettingSaveClickListener implements View.OnClickListener {
    final Setting setting;

    SettingSaveClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        setting.saveButton.setClickable(false);
        setting.progressDialog.show();
        // Email is not required, so an empty email is sent as "". A blank name, plate or phone
        // shows the insertplate message; a filled plate with a blank name, for example, still
        // shows it.
        if (setting.nameInput.getText().toString().equals("") || setting.nameInput.getText().toString().equals(null) || setting.nameInput.getText().toString() == null || setting.plateInput.getText().toString().equals("") || setting.plateInput.getText().toString().equals(null) || setting.plateInput.getText().toString() == null || setting.phoneInput.getText().toString().equals("") || setting.phoneInput.getText().toString().equals(null) || setting.phoneInput.getText().toString() == null) {
            setting.progressDialog.dismiss();
            setting.saveButton.setClickable(true);
            DialogHelper.showMessage(setting, R.string.insertplate);
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("api_token", AppState.apiToken);
                body.put("name", setting.nameInput.getText().toString());
                body.put("email", setting.emailInput.getText().toString());
                body.put("mobile", setting.phoneInput.getText().toString());
                // Both images are read from AppState as they stand, so a photo not picked during
                // this visit goes out with whatever value AppState already holds.
                body.put("profile_photo", AppState.profileImageBase64);
                body.put("license", AppState.licenceImageBase64);
                body.put("plate_number", setting.plateInput.getText().toString());
                // Joined as year-month-day from the three spinners. Month and day come from the
                // zero-padded lists, so May is written "05".
                body.put("date_of_birth", (new StringBuilder()).append(setting.selectedYear).append("-").append(setting.selectedMonth).append("-").append(setting.selectedDay).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(setting, R.string.connectionError, Toast.LENGTH_SHORT).show();
                setting.progressDialog.dismiss();
                setting.saveButton.setClickable(true);
            }
            setting.requestBody = String.valueOf(body);
            setting.new UpdateProfileTask().execute();
            // The button becomes clickable again as soon as the task starts, while the progress
            // dialog is not dismissed here.
            setting.saveButton.setClickable(true);
        }
    }
}
