/*
 * Opens the Privacy activity from AboutUS without finishing AboutUS, so back returns to the About
 * screen.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class PrivacyClickListener implements View.OnClickListener {
    final AboutUS aboutUs;

    PrivacyClickListener(AboutUS activity) {
        aboutUs = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aboutUs, Privacy.class);
        aboutUs.startActivity(intent);
    }
}
