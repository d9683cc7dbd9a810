package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;
import taltavo.fastestdriver.common.AppState;

/** The driver's own account: the profile on Setting and the password on ChangePassword. */
public class ProfileTest extends AppHarness {

    private Activity signInWith(String password) {
        Activity signIn = start(SignIn.class);
        submitSignIn(signIn, "55512345", password);
        return next(signIn);
    }

    @Test
    public void profileChangesAndANewPhotoAreKeptByTheServerAndShownAgain() throws Exception {
        Activity setting = openFromDrawer(R.id.setting);
        assertTrue(texts(setting.getWindow().getDecorView()).containsAll(
                java.util.List.of("Test Driver", "12/34567", "55512345", "driver@example.com")));
        String oldPhoto = AppState.profilePhoto;

        type(setting, R.id.edtphone, "55500002"); // the second driver's number
        assertEquals("This mobile number is already registered", dialogAfterClick(setting, R.id.button18));

        type(setting, R.id.edtphone, "55512345");
        type(setting, R.id.edtname, "Renamed Driver");
        type(setting, R.id.edtplate, "99/12345");
        setting.findViewById(R.id.floatingActionButton2).performClick();
        clickInDialog(R.id.textView44); // gallery
        pickPhoto(setting);
        assertEquals(setting.getString(R.string.successfully), dialogAfterClick(setting, R.id.button18));

        // the next visit, after signing in again, shows what the server kept
        AppState.name = AppState.plateNumber = AppState.profilePhoto = "";
        Activity home = signInWith("123456");
        home.findViewById(R.id.setting).performClick();
        setting = next(home);
        assertTrue(texts(setting.getWindow().getDecorView()).containsAll(java.util.List.of("Renamed Driver", "99/12345")));
        assertNotEquals(oldPhoto, AppState.profilePhoto);
        HttpURLConnection image = (HttpURLConnection) new URL(AppState.imageBaseUrl + AppState.profilePhoto).openConnection();
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void passwordChangeIsCheckedByTheServerAndTheNewOneSignsIn() {
        Activity pass = openFromDrawer(R.id.changepass);
        type(pass, R.id.etPassword, "123456");
        pass.findViewById(R.id.button18).performClick();
        assertEquals(pass.getString(R.string.emptyfield), ShadowToast.getTextOfLatestToast());

        type(pass, R.id.etPassword, "1234567");
        type(pass, R.id.etPassword1, "654321");
        type(pass, R.id.etPassword2, "654321");
        assertEquals("Old password is incorrect", dialogAfterClick(pass, R.id.button18));
        type(pass, R.id.etPassword, "123456");
        type(pass, R.id.etPassword2, "654320");
        assertEquals("Password confirmation does not match", dialogAfterClick(pass, R.id.button18));

        type(pass, R.id.etPassword2, "654321");
        pass.findViewById(R.id.button18).performClick();
        assertTrue(next(pass) instanceof NewOrders);
        assertTrue(pass.isFinishing());
        assertTrue(signInWith("654321") instanceof NewOrders);
    }
}
