/*
 * Walks the forgot-password flow. The sign-in screen's link opens VerifyNumber, and sendNumber
 * submits the seeded driver's mobile to reach VerifyCode. The code the server made for that mobile
 * is typed, and ChangeForgetPassword sets a new password that then signs in. The second test types
 * a code that cannot match and two passwords that differ, and each must be refused.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taltavo.fastestdriver.activity.ChangeForgetPassword;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.VerifyCode;
import taltavo.fastestdriver.activity.VerifyNumber;

/** Forgot password: VerifyNumber, VerifyCode with the server's SMS code, ChangeForgetPassword. */
public class ForgotPasswordTest extends AppHarness {

    @Test
    public void newPasswordSignsIn() {
        Activity signIn = launchPastSplash();
        signIn.findViewById(R.id.textView).performClick();
        Activity code = sendNumber(next(signIn));
        // server.smsCodeFor reads the code the server issued for that mobile, so the test types
        // what an SMS would have carried.
        type(code, R.id.edtemail, server.smsCodeFor("55512345"));
        code.findViewById(R.id.buttonsend).performClick();
        Activity change = next(code);
        assertEquals(ChangeForgetPassword.class, change.getClass());
        type(change, R.id.newpass, "fresh99");
        type(change, R.id.renew, "fresh99");
        change.findViewById(R.id.button10).performClick();
        // The screen is expected to finish only once the server accepts the change, so waiting on
        // isFinishing waits for that reply.
        waitUntil(change::isFinishing);
        assertEquals(change.getString(R.string.passok), ShadowToast.getTextOfLatestToast());

        signIn = launchPastSplash();
        // Signing in with the new password shows the server stored it.
        submitSignIn(signIn, "55512345", "fresh99");
        assertEquals(NewOrders.class, next(signIn).getClass());
    }

    @Test
    public void wrongCodeAndUnequalPasswords() {
        Activity code = sendNumber(start(VerifyNumber.class));
        // Picks whichever of two fixed codes the server did not issue, so the typed code is wrong
        // whatever was generated.
        type(code, R.id.edtemail, server.smsCodeFor("55512345").equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.buttonsend).performClick();
        waitUntil(() -> dialogText().equals("Invalid or expired code"));

        // Opened directly, the screen must report the mismatch and leave no progress dialog
        // showing.
        Activity change = start(ChangeForgetPassword.class);
        type(change, R.id.newpass, "fresh99");
        type(change, R.id.renew, "fresh98");
        change.findViewById(R.id.button10).performClick();
        assertEquals(change.getString(R.string.passwordnotmatch), dialogText());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Asks VerifyNumber to send the code to the seeded driver; returns VerifyCode. */
    private Activity sendNumber(Activity number) {
        type(number, R.id.edtemail, "55512345");
        number.findViewById(R.id.buttonsend).performClick();
        Activity code = next(number);
        assertEquals(VerifyCode.class, code.getClass());
        return code;
    }
}
