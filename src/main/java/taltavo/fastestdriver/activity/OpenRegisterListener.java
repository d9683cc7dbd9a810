/*
 * Moves from SignIn to Register and finishes SignIn, so pressing Back on Register does not return
 * to the sign-in form.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenRegisterListener implements View.OnClickListener {
    final SignIn signIn;

    OpenRegisterListener(SignIn signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onClick(View v) {
        signIn.startActivity(new Intent(signIn, Register.class));
        signIn.finish();
    }
}
