package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

import taltavo.fastestdriver.ui.DialogHelper;

import me.pushy.sdk.Pushy;

import org.json.JSONException;
import org.json.JSONObject;

class SignInClickListener implements View.OnClickListener {
    final SignIn signIn;

    SignInClickListener(SignIn signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onClick(View v) {
        // Login button is locked and progress shown up front; each failure branch below undoes
        // both before showing its message.
        signIn.loginButton.setClickable(false);
        signIn.progressBar.setVisibility(View.VISIBLE);

        // "empty" is the pushyToken placeholder when no push token was obtained; login is refused
        // until a real one exists.
        if (!AppState.pushyToken.equals("empty")) {
            // Acceptable device token! validate fields
            // If mobile or password fields are empty, show error dialog
            if (signIn.mobileInput.getText().toString().equals("") || signIn.mobileInput.getText() == null || signIn.passwordInput.getText().toString().equals("") || signIn.passwordInput.getText() == null) {
                // Most likely the user didn't enter these fields
                signIn.progressBar.setVisibility(View.INVISIBLE);
                signIn.loginButton.setClickable(true);
                DialogHelper.showMessage(signIn, R.string.emptyfield);
            } else {
                // Start the task to login
                JSONObject body = new JSONObject();
                try {
                    body.put("mobile", signIn.mobileInput.getText().toString());
                    body.put("password", signIn.passwordInput.getText().toString());
                    body.put("device_token", AppState.pushyToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // requestBody is set before LoginTask starts; it carries mobile, password and the
                // device token.
                signIn.requestBody = String.valueOf(body);
                signIn.new LoginTask().execute();
            }
        } else {
            // Problem with fetching device token, display error dialog
            signIn.progressBar.setVisibility(View.INVISIBLE);
            signIn.loginButton.setClickable(true);
            DialogHelper.showMessage(signIn, R.string.emptyfield);
            // On the missing-token path it also unregisters from Pushy locally and starts
            // RegisterPushyTask, as SignIn.onCreate does, so the next attempt has a token.
            Pushy.unregister(signIn);
            signIn.new RegisterPushyTask().execute();
        }
    }
}
