/*
 * Click handler that dismisses its dialog, starts the Direction activity and finishes the hosting
 * screen.
 */
package taltavo.fastestdriver.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import taltavo.fastestdriver.activity.Direction;

final class DirectionsClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;

    DirectionsClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context=context;
    }

    @Override
    public void onClick(View v) {

        // The context is cast to Activity in order to finish it, so it must be one; dismissing
        // first keeps the dialog from outliving its activity.
        dialog.dismiss();
        context.startActivity(new Intent(context, Direction.class));
        ((Activity)context).finish();
    }
}
