package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;

import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSubmitListener implements View.OnClickListener {
	final Register reg;
	RegisterSubmitListener(Register register) {this.reg=register;}

	@Override
	public void onClick(View i) {
		JSONObject object = new JSONObject();
		// The button is disabled and the progress bar shown before validation. Both are restored
		// only on the empty-field path.
		reg.submitButton.setClickable(false);
		reg.progressBar.setVisibility(View.VISIBLE);
		// Name, mobile, password and confirmation are required. Email and plate number may be
		// empty.
		if (reg.nameInput.getText() != null && !reg.nameInput.getText().toString().equals("") && reg.mobileInput.getText() != null && !reg.mobileInput.getText().toString().equals("") && reg.passwordInput.getText() != null && !reg.passwordInput.getText().toString().equals("") && reg.confirmPasswordInput.getText() != null && !reg.confirmPasswordInput.getText().toString().equals("")) {

			try {


				object.put("name", reg.nameInput.getText().toString());
				object.put("email", reg.emailInput.getText().toString());
				object.put("mobile", reg.mobileInput.getText().toString());
				object.put("password", reg.passwordInput.getText().toString());
				object.put("password_confirmation", reg.confirmPasswordInput.getText().toString());
				// The date parts are joined as picked; month and day come from the zero-padded lists,
				// so year 1990, month 5, day 3 gives "1990-05-03".
				object.put("date_of_birth", reg.birthYear + "-" + reg.birthMonth + "-" + reg.birthDay);
				object.put("license", AppState.licenceImageBase64);
				object.put("drivingLicenseExpireDate", reg.licenseExpiryYear + "-" + reg.licenseExpiryMonth + "-" + reg.licenseExpiryDay);
				object.put("plate_number", reg.plateInput.getText().toString());
				object.put("device_token", AppState.pushyToken);

			} catch (JSONException exeption) {
				exeption.printStackTrace();
			}
			reg.requestBody = String.valueOf(object);
			reg.new RegisterTask().execute();

		} else {
			reg.progressBar.setVisibility(View.INVISIBLE);
			reg.submitButton.setClickable(true);
			DialogHelper.showMessage(reg, R.string.emptyfield);
		}
	}
}
