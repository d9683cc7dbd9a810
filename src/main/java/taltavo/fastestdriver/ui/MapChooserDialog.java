/*
 * Shows a dialog offering two routes to a destination. One image opens an external map app through
 * MapOpenListener with the given coordinates, and the other opens the in-app Direction screen
 * through DirectionsClickListener.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import taltavo.fastestdriver.R;

public class MapChooserDialog {
    public static void showMapChooser(Context context, Float latitude, Float longitude){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.choose_map);

        ImageView externalMapImage = (ImageView) dialog.findViewById(R.id.imageView9);
        ImageView inAppMapImage=(ImageView)dialog.findViewById(R.id.imageView10);

        externalMapImage.setOnClickListener(new MapOpenListener(dialog, latitude, longitude, context));
        inAppMapImage.setOnClickListener(new DirectionsClickListener(dialog, context));

        dialog.show();
    }
}
