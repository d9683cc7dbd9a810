/*
 * Moves from SignIn to VerifyNumber and finishes SignIn, so pressing Back on VerifyNumber does not
 * return to the sign-in form.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenVerifyNumberListener implements View.OnClickListener {
    final SignIn signIn;

    OpenVerifyNumberListener(SignIn signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onClick(View v) {
        signIn.startActivity(new Intent(signIn, VerifyNumber.class));
        signIn.finish();
    }
}
