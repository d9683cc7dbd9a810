/*
 * Switches from NewOrders to the Accepted screen, finishing NewOrders so Back does not return to
 * it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenAcceptedFromNewOrdersListener implements View.OnClickListener {
    final NewOrders orders;

    OpenAcceptedFromNewOrdersListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, Accepted.class));
        orders.finish();
    }
}
