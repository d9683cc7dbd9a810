/*
 * Opens the dialer on the support number. "tel:" is prefixed to AppState.contactPhone and parsed,
 * so "12345" becomes tel:12345. ACTION_DIAL only fills in the number and does not place the call.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

class ContactDialClickListener implements View.OnClickListener {
    final ContactUS contactUs;

    ContactDialClickListener(ContactUS contactUs) {
        this.contactUs = contactUs;
    }

    @Override
    public void onClick(View view) {
        String telUri = "tel:" + AppState.contactPhone;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(telUri));
        contactUs.startActivity(intent);
    }
}
