/*
 * Leaves the Accepted screen for NewOrders and finishes Accepted, so back does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ToNewOrdersListener implements View.OnClickListener {
    final Accepted accepted;

    ToNewOrdersListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(accepted, NewOrders.class);
        accepted.startActivity(intent);
        accepted.finish();
    }
}
