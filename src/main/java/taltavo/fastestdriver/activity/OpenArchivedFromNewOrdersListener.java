/*
 * Switches from NewOrders to the Archived screen, finishing NewOrders so Back does not return to
 * it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenArchivedFromNewOrdersListener implements View.OnClickListener {
    final NewOrders orders;

    OpenArchivedFromNewOrdersListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, Archived.class));
        orders.finish();
    }
}
