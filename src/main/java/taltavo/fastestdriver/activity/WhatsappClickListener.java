package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import taltavo.fastestdriver.common.AppState;

class WhatsappClickListener implements View.OnClickListener {
    final ContactUS contactUs;

    WhatsappClickListener(ContactUS contactUs) {
        this.contactUs = contactUs;
    }

    @Override
    public void onClick(View view) {
        // Opens a WhatsApp chat with whatsappNumber through its web link, which the WhatsApp app
        // takes over when it is installed and a browser handles otherwise.
        String chatLink = "https://api.whatsapp.com/send?phone=" + AppState.whatsappNumber;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(chatLink));
        contactUs.startActivity(intent);
    }
}
