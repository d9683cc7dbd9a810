/*
 * Opens the app's store listing from AboutUS. It tries the market: scheme first and, when no
 * installed app handles that scheme, falls back to the store's web page.
 */
package taltavo.fastestdriver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener {
    final AboutUS aboutUs;

    RateAppClickListener(AboutUS activity) {
        aboutUs = activity;
    }

    @Override
    public void onClick(View view) {
        Uri storeWebUri;
        Uri marketUri = Uri.parse("market://details?id=com.example.driverapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen out of the history once the user leaves it. The two
        // document flags open the store screen as a new task on each click.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            aboutUs.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            storeWebUri = Uri.parse("http://play.google.com/store/apps/details?id=com.example.driverapp");
            aboutUs.startActivity(new Intent(Intent.ACTION_VIEW, storeWebUri));
        }
    }
}
