/*
 * Validates the registration form on submit, packs its fields into a JSON body stored in
 * register.requestBody, and starts Register's RegisterTask; if a required field is empty it shows
 * a message instead.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;

import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSubmitListener implements View.OnClickListener {
	final Register register;
	RegisterSubmitListener(Register register) {this.register=register;}

	@Override
	public void onClick(View view) {
		JSONObject body = new JSONObject();
		// The button is disabled before validation so a second tap cannot start another task; the
		// button and spinner are restored only on the empty-field path.
		register.submitButton.setClickable(false);
		register.progressBar.setVisibility(View.VISIBLE);
		// Name, mobile, password and confirmation must be non-empty; email and plate may be empty,
		// and whitespace-only text counts as filled.
		if (register.nameInput.getText() != null && !register.nameInput.getText().toString().equals("") && register.mobileInput.getText() != null && !register.mobileInput.getText().toString().equals("") && register.passwordInput.getText() != null && !register.passwordInput.getText().toString().equals("") && register.confirmPasswordInput.getText() != null && !register.confirmPasswordInput.getText().toString().equals("")) {

			try {


				body.put("name", register.nameInput.getText().toString());
				body.put("email", register.emailInput.getText().toString());
				body.put("mobile", register.mobileInput.getText().toString());
				body.put("password", register.passwordInput.getText().toString());
				body.put("password_confirmation", register.confirmPasswordInput.getText().toString());
				// The date parts are joined as picked; month and day come from the zero-padded lists,
				// so year 1990, month 5, day 3 gives "1990-05-03".
				body.put("date_of_birth", register.birthYear + "-" + register.birthMonth + "-" + register.birthDay);
				// org.json removes a key whose value is null, so with no stored licence image or
				// push token those keys are missing from the body.
				body.put("license", AppState.licenceImageBase64);
				body.put("drivingLicenseExpireDate", register.licenseExpiryYear + "-" + register.licenseExpiryMonth + "-" + register.licenseExpiryDay);
				body.put("plate_number", register.plateInput.getText().toString());
				body.put("device_token", AppState.pushyToken);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			register.requestBody = String.valueOf(body);
			register.new RegisterTask().execute();

		} else {
			register.progressBar.setVisibility(View.INVISIBLE);
			register.submitButton.setClickable(true);
			DialogHelper.showMessage(register, R.string.emptyfield);
		}
	}
}
