/*
 * Opens the drawer's notifications, contact and about screens and checks what they show against
 * the backend's seeded data. The notifications test reads the list's texts in order. The contact
 * test checks the dial and chat intents built from the server's numbers, the refusal of a form
 * without a message, the stored message and the return to NewOrders. A second contact test sends
 * once, stops the server, and checks that the failed send is not shown as sent. The about test
 * checks the server's text and the links to Privacy and to the store listing.
 */
package taltavo.fastestdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;
import taltavo.fastestdriver.activity.NewOrders;
import taltavo.fastestdriver.activity.Privacy;
import taltavo.fastestdriver.common.AppState;

/** The drawer's information pages: notifications, contact us and about us. */
public class InfoPagesTest extends AppHarness {

    @Test
    public void notificationsListTheDriversNotices() {
        Activity notifications = openFromDrawer(R.id.notif);
        List<String> rows = texts(loadedList(notifications, R.id.notiflist));
        // Each notice gives three texts in order, so the titles sit at indexes 0, 3 and 6, and
        // index 7 is the body of the third notice.
        assertEquals(List.of("New order #1001", "Service hours", "Welcome"), List.of(rows.get(0), rows.get(3), rows.get(6)));
        assertEquals("Welcome aboard, you can start receiving orders now.", rows.get(7));
    }

    @Test
    public void notificationsRefusedByTheServerSayWhy() {
        Activity home = signIn();
        // The server refuses an unknown token, so the load fails with the server's own message,
        // and the progress bar must be hidden again afterwards.
        AppState.apiToken = "a token the server no longer knows";
        home.findViewById(R.id.notif).performClick();
        Activity notifications = next(home);
        waitUntil(() -> dialogText().equals("Unauthenticated, please sign in again"));
        assertEquals(View.INVISIBLE, notifications.findViewById(R.id.progressBar10).getVisibility());
    }

    @Test
    public void contactMessageIsKeptAndCallAndWhatsAppUseTheServersNumbers() {
        Activity contact = openFromDrawer(R.id.contact);
        TextView phone = contact.findViewById(R.id.textView111);
        // The phone and chat numbers come from the server, so the taps wait until the phone text
        // has loaded.
        waitUntil(() -> phone.getText().length() > 0);
        phone.performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96522200000", dial.getDataString());
        contact.findViewById(R.id.textView110).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+96550000000", chat.getDataString());

        // Name and email without a message must be refused with the please_insert_contact text,
        // and nothing may reach the server.
        type(contact, R.id.name, "Test Driver");
        type(contact, R.id.email, "driver@example.com");
        contact.findViewById(R.id.button20).performClick();
        assertEquals(contact.getString(R.string.please_insert_contact), dialogText());
        assertTrue(server.contactMessages().isEmpty());

        type(contact, R.id.editText4, "The pickup address of order 1001 is wrong");
        contact.findViewById(R.id.button20).performClick();
        waitUntil(() -> dialogText().equals("Thank you, your message has been sent"));
        Store.ContactMessage kept = server.contactMessages().get(0);
        // The stored message carries driver id 1, the signed-in driver's, with the three fields
        // exactly as typed.
        assertEquals(List.of(1, "Test Driver", "driver@example.com", "The pickup address of order 1001 is wrong"),
                List.of(kept.driverId(), kept.name(), kept.email(), kept.message()));
        // Closing the thank-you dialog finishes the contact screen and starts NewOrders.
        clickInDialog(R.id.btn);
        assertTrue(contact.isFinishing());
        assertEquals(NewOrders.class.getName(), nextIntent(contact).getComponent().getClassName());
    }

    @Test
    public void aSecondMessageThatCannotBeSentIsNotShownAsSent() {
        Activity contact = openFromDrawer(R.id.contact);
        type(contact, R.id.name, "Test Driver");
        type(contact, R.id.email, "driver@example.com");
        type(contact, R.id.editText4, "Is order 1001 ready?");
        contact.findViewById(R.id.button20).performClick();
        waitUntil(() -> dialogText().equals("Thank you, your message has been sent"));
        ShadowDialog.getLatestDialog().onBackPressed(); // back closes the dialog and keeps the form
        // With the server stopped, sending the same form again must fail.
        server.stop();
        contact.findViewById(R.id.button20).performClick();
        View progress = contact.findViewById(R.id.progressBar11);
        // The send is over once its progress bar stops showing.
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        // An empty dialogText means the thank-you message did not come back, and the server still
        // holds only the first message.
        assertEquals("", dialogText());
        assertEquals(1, server.contactMessages().size());
    }

    @Test
    public void aboutShowsTheServersTextAndLinksToPrivacyAndTheStore() {
        Activity about = openFromDrawer(R.id.about);
        TextView text = about.findViewById(R.id.textView92);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("We deliver your orders quickly and safely, from the restaurant to your door.", text.getText().toString());
        about.findViewById(R.id.txt13).performClick();
        // The privacy link opens Privacy inside the app, while the store button hands a market URI
        // to ACTION_VIEW.
        assertEquals(Privacy.class.getName(), nextIntent(about).getComponent().getClassName());
        about.findViewById(R.id.button14).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.driverapp", store.getDataString());
    }
}
