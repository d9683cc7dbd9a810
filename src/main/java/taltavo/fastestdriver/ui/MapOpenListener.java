/*
 * Click handler that dismisses its dialog and asks the system to view a Google Maps directions URL
 * whose destination is the stored coordinates.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MapOpenListener implements View.OnClickListener {
        final Dialog dialog;
        final Context context;
        final Float latitude, longitude;

        MapOpenListener(Dialog dialog, Float lat, Float lng, Context context) {
            this.dialog = dialog;
            this.latitude = lat;
            this.longitude=lng;
            this.context=context;
        }

        @Override
        public void onClick(View v) {

            dialog.dismiss();
            // The Floats are concatenated through toString: 35.7f and 51.4f give daddr=35.7,51.4,
            // and a null Float becomes the text null.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="+latitude+","+longitude));
            context.startActivity(intent);
        }
    }
