package taltavo.fastestdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens NewOrders and finishes the Accepted screen, so back does not return to it.
 */
class ToNewOrdersListener implements View.OnClickListener {
    final Accepted accepted;

    ToNewOrdersListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        Activity activity = accepted;
        Intent intent = new Intent(activity, NewOrders.class);
        activity.startActivity(intent);
        accepted.finish();
    }
}
