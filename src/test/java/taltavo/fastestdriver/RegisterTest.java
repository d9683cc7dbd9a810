package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import taltavo.fastestdriver.activity.Register;

/** Register: the form, its date spinners and the licence photo from the gallery. */
public class RegisterTest extends AppHarness {

    @Test
    public void registerKeepsTheNewDriver() throws Exception {
        Activity splash = launch();
        grantAsked(splash);
        Activity signIn = next(splash);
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
        int expiry = Calendar.getInstance().get(Calendar.YEAR) + 2;
        pick(register, R.id.spinner6, String.valueOf(expiry));
        pick(register, R.id.spinner5, "12");
        pick(register, R.id.spinner4, "31");

        register.findViewById(R.id.textView49).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView44)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/internal/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(register.getString(R.string.attached), ((TextView) register.findViewById(R.id.textView49)).getText().toString());

        register.findViewById(R.id.button).performClick();
        waitUntil(() -> SessionTest.dialogText().equals("Registration successful, you can sign in now"));
        JsonObject reply = JsonParser.parseString(post("login", "{\"mobile\":\"55577777\",\"password\":\"secret7\"}"))
                .getAsJsonObject();
        JsonObject kept = JsonParser.parseString(reply.get("data").getAsString()).getAsJsonObject();
        assertEquals("1990-05-03", kept.get("date_of_birth").getAsString());
        assertEquals(expiry + "-12-31", kept.get("driving_license_expire_date").getAsString());
        assertEquals("44/55555", kept.get("plate_number").getAsString());
        assertTrue(kept.get("licence_file").getAsString().startsWith("licence_"));
    }

    @Test
    public void missingFieldShowsEmptyFieldDialog() {
        Activity register = start(new Intent(RuntimeEnvironment.getApplication(), Register.class));
        type(register, R.id.editTextmobile, "55577777");
        type(register, R.id.editTextpass, "secret7");
        type(register, R.id.editTextpass2, "secret7");
        register.findViewById(R.id.button).performClick();
        assertEquals(register.getString(R.string.emptyfield), SessionTest.dialogText());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void pick(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private String post(String endpoint, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
