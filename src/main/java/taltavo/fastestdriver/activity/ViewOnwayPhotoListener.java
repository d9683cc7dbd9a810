package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class ViewOnwayPhotoListener implements View.OnClickListener {
    final Onway_Start onway;

    ViewOnwayPhotoListener(Onway_Start onway) {
        this.onway = onway;
    }

    @Override
    public void onClick(View v) {
        // An empty AppState.imageAddress leaves Show_image nothing to display, so the imagenot message
        // is shown as a long toast.
        if (!AppState.imageAddress.equals("")) {
            onway.startActivity(new Intent(onway, Show_image.class));
        } else {
            Toast.makeText(onway, onway.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
