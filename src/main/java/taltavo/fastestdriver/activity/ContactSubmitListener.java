/*
 * Checks the contact form and sends it: message, name and email must be non-empty, while phone is
 * optional. The fields and the api token go into contactInfo, its string form goes into
 * requestBody, and SendContactTask sends it.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ContactSubmitListener implements View.OnClickListener{
        final ContactUS contact;
        ContactSubmitListener(ContactUS contact) {
            this.contact = contact;
        }

        public void onClick(View view) {
            // Any empty required field shows the please_insert_contact dialog and returns before
            // the progress bar appears, so no request starts. Phone is not checked and is sent as
            // typed, even when empty.
            if (contact.messageField.getText().toString().equals("") || contact.messageField.getText().toString().equals(null) || contact.messageField.getText().toString() == null || contact.nameField.getText().toString().equals("") || contact.nameField.getText().toString().equals(null) || contact.nameField.getText().toString() == null || contact.emailField.getText().toString().equals("") || contact.emailField.getText().toString().equals(null) || contact.emailField.getText().toString() == null) {
                DialogHelper.showMessage(contact, R.string.please_insert_contact);
                return;
            }
            contact.progressBar.setVisibility(View.VISIBLE);
            contact.contactInfo = new JSONObject();
            try {
                contact.contactInfo.put("api_token", AppState.apiToken);
                contact.contactInfo.put("name", contact.nameField.getText().toString());
                contact.contactInfo.put("email", contact.emailField.getText().toString());
                contact.contactInfo.put("phone", contact.phoneField.getText().toString());
                contact.contactInfo.put("message", contact.messageField.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // requestBody is set before execute, because SendContactTask reads it from the
            // activity when it runs.
            contact.requestBody = String.valueOf(contact.contactInfo);
            contact.new SendContactTask().execute();
        }
    }
