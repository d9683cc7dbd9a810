/*
 * Drives registration end to end. The first test reaches Register from SignIn's button2, fills the
 * text fields and six date spinners, and attaches a licence photo from the gallery. After
 * submitting, it signs in through the harness server's login endpoint to read back the stored
 * driver. Birth date comes from spinner, spinner2 and spinner3 as year-month-day. Licence expiry
 * comes from spinner6, spinner5 and spinner4. The second test leaves fields blank and expects the
 * emptyfield dialog.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import taltavo.fastestdriver.activity.Register;

/** Register: the form, its date spinners and the licence photo from the gallery. */
public class RegisterTest extends AppHarness {

    @Test
    public void registerKeepsTheNewDriver() throws Exception {
        Activity signIn = launchPastSplash();
        signIn.findViewById(R.id.button2).performClick();
        Activity register = next(signIn);
        assertEquals(Register.class, register.getClass());

        type(register, R.id.editTextname, "New Driver");
        type(register, R.id.editTextmobile, "55577777");
        type(register, R.id.editTextemail, "new@example.com");
        type(register, R.id.editTextpass, "secret7");
        type(register, R.id.editTextpass2, "secret7");
        type(register, R.id.editTextplate, "44/55555");
        pick(register, R.id.spinner, "1990");
        pick(register, R.id.spinner2, "05");
        pick(register, R.id.spinner3, "03");
        // The expiry year follows the current year: in year Y the test picks Y+2 and expects
        // "Y+2-12-31" back.
        int expiry = Calendar.getInstance().get(Calendar.YEAR) + 2;
        pick(register, R.id.spinner6, String.valueOf(expiry));
        pick(register, R.id.spinner5, "12");
        pick(register, R.id.spinner4, "31");

        register.findViewById(R.id.textView49).performClick();
        clickInDialog(R.id.textView44);
        Intent pick = pickPhoto(register);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Once the photo is picked, textView49's label changes to the attached string.
        assertEquals(register.getString(R.string.attached), text(register, R.id.textView49));

        register.findViewById(R.id.button).performClick();
        // Registration answers asynchronously, so the test waits for the success dialog instead of
        // asserting right away.
        waitUntil(() -> dialogText().equals("Registration successful, you can sign in now"));
        // The login reply carries the driver record as a JSON string in "data", so it is parsed a
        // second time.
        JSONObject kept = new JSONObject(post("login", "{\"mobile\":\"55577777\",\"password\":\"secret7\"}").getString("data"));
        assertEquals("1990-05-03", kept.getString("date_of_birth"));
        assertEquals(expiry + "-12-31", kept.getString("driving_license_expire_date"));
        assertEquals("44/55555", kept.getString("plate_number"));
        // The stored licence file name must start with "licence_", showing the photo was uploaded
        // with the form.
        assertTrue(kept.getString("licence_file").startsWith("licence_"));
    }

    @Test
    public void missingFieldShowsEmptyFieldDialog() {
        Activity register = start(Register.class);
        type(register, R.id.editTextmobile, "55577777");
        type(register, R.id.editTextpass, "secret7");
        type(register, R.id.editTextpass2, "secret7");
        register.findViewById(R.id.button).performClick();
        // Name, email and plate are left empty, so the form is refused before anything is sent.
        assertEquals(register.getString(R.string.emptyfield), dialogText());
    }

    /**
     * Selects the spinner item equal to the given string. If several items match, the last one
     * wins; if none matches, the selection is left as it was without failing. idle() then runs the
     * selection callbacks the screen reacts to.
     */
    private static void pick(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }
}
