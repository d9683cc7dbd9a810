package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;

class ViewOnwayImageListener implements View.OnClickListener {
    final Onway_Start onway;

    ViewOnwayImageListener(Onway_Start onway) {
        this.onway = onway;
    }

    @Override
    public void onClick(View v) {
        // With an empty AppState.imageAddress there is nothing for Show_image to display, so a long
        // toast is shown instead.
        if (!AppState.imageAddress.equals("")) {
            onway.startActivity(new Intent(onway, Show_image.class));
        } else {
            Toast.makeText(onway, onway.getResources().getString(R.string.imagenot), Toast.LENGTH_LONG).show();
        }
    }
}
