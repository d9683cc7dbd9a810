/*
 * Exercises the driver's profile and password screens against the harness server. Each test opens
 * a screen from the drawer, types into its fields, presses button18 and compares the dialog or
 * toast text it leaves. A profile save with a new gallery photo is read back by signing in again.
 * A password change is read back by signing in with the new password. Photo capture must wait for
 * camera permission. Both screens must report connectionError once the server is stopped.
 * AppState's static fields carry the session between screens, and one test blanks some of them so
 * that what is shown afterwards can only come from the server.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.SignIn;
import taltavo.fastestdriver.common.AppState;

/** The driver's own account: the profile on Setting and the password on ChangePassword. */
public class ProfileTest extends AppHarness {

    /**
     * Starts a fresh SignIn, submits the fixed test number 55512345 with the given password and
     * returns the screen that sign-in opened. Callers check that screen to learn whether the
     * server accepted the password.
     */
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
        // Captured before saving so the later assertNotEquals proves the server handed back a new
        // photo file name.
        String oldPhoto = AppState.profilePhoto;

        type(setting, R.id.edtphone, "55500002"); // the second driver's number
        // The duplicate number is refused with a dialog, and no success message appears.
        assertEquals("This mobile number is already registered", dialogAfterClick(setting, R.id.button18));

        // Restores the driver's own number so the next save is not refused as a duplicate.
        type(setting, R.id.edtphone, "55512345");
        type(setting, R.id.edtname, "Renamed Driver");
        type(setting, R.id.edtplate, "99/12345");
        // Opens the photo-source dialog, where textView44 chooses the gallery and textView43 the
        // camera.
        setting.findViewById(R.id.floatingActionButton2).performClick();
        clickInDialog(R.id.textView44); // gallery
        // pickPhoto returns the pick intent the screen started, whose data must be the external
        // images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickPhoto(setting).getData());
        assertEquals(setting.getString(R.string.successfully), dialogAfterClick(setting, R.id.button18));

        // the next visit, after signing in again, shows what the server kept
        AppState.name = AppState.plateNumber = AppState.profilePhoto = "";
        // name, plateNumber and profilePhoto were blanked, so the values checked below must come
        // from the sign-in response, not from this run's memory.
        Activity home = signInWith("123456");
        home.findViewById(R.id.setting).performClick();
        setting = next(home);
        assertTrue(texts(setting.getWindow().getDecorView()).containsAll(java.util.List.of("Renamed Driver", "99/12345")));
        assertNotEquals(oldPhoto, AppState.profilePhoto);
        // The photo URL is imageBaseUrl followed by the returned file name, and a 200 answer shows
        // the server serves the uploaded file.
        HttpURLConnection image = (HttpURLConnection) new URL(AppState.imageBaseUrl + AppState.profilePhoto).openConnection();
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void passwordChangeIsCheckedByTheServerAndTheNewOneSignsIn() {
        Activity pass = openFromDrawer(R.id.changepass);
        type(pass, R.id.etPassword, "123456");
        pass.findViewById(R.id.button18).performClick();
        // With only the old password filled, the two empty new-password fields produce the
        // emptyfield toast, not a dialog.
        assertEquals(pass.getString(R.string.emptyfield), ShadowToast.getTextOfLatestToast());

        type(pass, R.id.etPassword, "1234567");
        type(pass, R.id.etPassword1, "654321");
        type(pass, R.id.etPassword2, "654321");
        // Old password 1234567 is wrong, while both new fields match, so only the old-password
        // check can fail.
        assertEquals("Old password is incorrect", dialogAfterClick(pass, R.id.button18));
        type(pass, R.id.etPassword, "123456");
        type(pass, R.id.etPassword2, "654320");
        // Correct old password but confirmation 654320 against 654321, so only the confirmation
        // check can fail.
        assertEquals("Password confirmation does not match", dialogAfterClick(pass, R.id.button18));

        type(pass, R.id.etPassword2, "654321");
        pass.findViewById(R.id.button18).performClick();
        assertTrue(next(pass) instanceof NewOrders);
        // On success, NewOrders opens and the password screen finishes.
        assertTrue(pass.isFinishing());
        // Signing in with 654321 proves the new password was stored.
        assertTrue(signInWith("654321") instanceof NewOrders);
    }

    @Test
    public void theCameraOpensOnceAllowedAndTheLicenceComesFromTheUsersPhotos() {
        Activity setting = openFromDrawer(R.id.setting);
        // Camera permission is denied first, so the click must ask for it instead of starting the
        // capture at once.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(camera, capturing);

        setting.findViewById(R.id.floatingActionButton2).performClick();
        clickInDialog(R.id.textView43); // camera
        ShadowActivity.IntentForResult started;
        // Drains every activity started for a result so far; none of them may be the capture
        // before permission is granted.
        while ((started = shadowOf(setting).getNextStartedActivityForResult()) != null) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction()); // the camera waits for the answer
        }
        grantAsked(setting);
        ShadowActivity.IntentForResult capture = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A 40x30 bitmap, compressed to JPEG at quality 90, is registered as the content of the
        // intent's EXTRA_OUTPUT Uri. The screen then reads real image bytes from it when the
        // result arrives.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(application.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        // RESULT_OK comes with an empty intent because the photo is read from the output Uri, not
        // from the result data.
        shadowOf(setting).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertFalse(AppState.profileImageBase64.isEmpty());

        setting.findViewById(R.id.button19).performClick(); // the licence
        clickInDialog(R.id.textView44); // gallery
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickPhoto(setting).getData());
        assertFalse(AppState.licenceImageBase64.isEmpty());
    }

    @Test
    public void aProfileSaveThatCannotReachTheServerIsNotShownAsSaved() {
        Activity setting = openFromDrawer(R.id.setting);
        // The first save succeeds, so the failure after server.stop() comes from the lost
        // connection and not from the form.
        assertEquals(setting.getString(R.string.successfully), dialogAfterClick(setting, R.id.button18));
        server.stop();
        assertEquals(setting.getString(R.string.connectionError), dialogAfterClick(setting, R.id.button18));
    }

    @Test
    public void aPasswordChangeThatCannotReachTheServerIsNotShownAsDone() {
        Activity pass = openFromDrawer(R.id.changepass);
        // Clears the recorded service calls, so the wait below only sees a stop caused by the
        // online toggle.
        forgetServiceCalls();
        pass.findViewById(R.id.online).performClick(); // the server confirms going offline
        // Waits for the toggle's service to stop, so its request has finished before the server
        // goes down.
        waitUntil(() -> shadowOf(application).getNextStoppedService() != null);
        server.stop();
        type(pass, R.id.etPassword, "123456");
        type(pass, R.id.etPassword1, "654321");
        type(pass, R.id.etPassword2, "654321");
        assertEquals(pass.getString(R.string.connectionError), dialogAfterClick(pass, R.id.button18));
        // The failed change keeps the password screen open.
        assertFalse(pass.isFinishing());
    }
}
