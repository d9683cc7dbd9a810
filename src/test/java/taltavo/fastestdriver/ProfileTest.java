package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;
import taltavo.fastestdriver.common.AppState;

/** The driver's own account: the profile on Setting and the password on ChangePassword. */
public class ProfileTest extends AppHarness {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the button and waits for the dialog with the reply. */
    private static String replyTo(Activity a, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString();
    }

    private Activity signInWith(String password) {
        Activity signIn = start(new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
        type(signIn, R.id.editTextmail, "55512345");
        type(signIn, R.id.editTextpass, password);
        signIn.findViewById(R.id.button).performClick();
        return next(signIn);
    }

    @Test
    public void profileChangesAndANewPhotoAreKeptByTheServerAndShownAgain() throws Exception {
        Activity home = DrawerTest.signIn(this);
        home.findViewById(R.id.setting).performClick();
        Activity setting = next(home);
        assertTrue(texts(setting.getWindow().getDecorView()).containsAll(
                java.util.List.of("Test Driver", "12/34567", "55512345", "driver@example.com")));
        String oldPhoto = AppState.profilePhoto;

        type(setting, R.id.edtphone, "55500002"); // the second driver's number
        assertEquals("This mobile number is already registered", replyTo(setting, R.id.button18));

        type(setting, R.id.edtphone, "55512345");
        type(setting, R.id.edtname, "Renamed Driver");
        type(setting, R.id.edtplate, "99/12345");
        setting.findViewById(R.id.floatingActionButton2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView44).performClick(); // gallery
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/internal/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(setting.getString(R.string.successfully), replyTo(setting, R.id.button18));

        // the next visit, after signing in again, shows what the server kept
        AppState.name = AppState.plateNumber = AppState.profilePhoto = "";
        home = signInWith("123456");
        home.findViewById(R.id.setting).performClick();
        setting = next(home);
        assertTrue(texts(setting.getWindow().getDecorView()).containsAll(java.util.List.of("Renamed Driver", "99/12345")));
        assertNotEquals(oldPhoto, AppState.profilePhoto);
        HttpURLConnection image = (HttpURLConnection) new URL(AppState.imageBaseUrl + AppState.profilePhoto).openConnection();
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void passwordChangeIsCheckedByTheServerAndTheNewOneSignsIn() {
        Activity home = DrawerTest.signIn(this);
        home.findViewById(R.id.changepass).performClick();
        Activity pass = next(home);
        type(pass, R.id.etPassword, "123456");
        pass.findViewById(R.id.button18).performClick();
        assertEquals(pass.getString(R.string.emptyfield), ShadowToast.getTextOfLatestToast());

        type(pass, R.id.etPassword, "1234567");
        type(pass, R.id.etPassword1, "654321");
        type(pass, R.id.etPassword2, "654321");
        assertEquals("Old password is incorrect", replyTo(pass, R.id.button18));
        type(pass, R.id.etPassword, "123456");
        type(pass, R.id.etPassword2, "654320");
        assertEquals("Password confirmation does not match", replyTo(pass, R.id.button18));

        type(pass, R.id.etPassword2, "654321");
        pass.findViewById(R.id.button18).performClick();
        assertTrue(next(pass) instanceof NewOrders);
        assertTrue(pass.isFinishing());
        assertTrue(signInWith("654321") instanceof NewOrders);
    }
}
