/*
 * Closes NewOrders' start-edge drawer if it is open; a tap while it is closed does nothing.
 */
package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class NewOrdersDrawerCloseListener implements View.OnClickListener {
    final NewOrders orders;

    NewOrdersDrawerCloseListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        if (orders.drawerLayout.isDrawerOpen(Gravity.START)) {
            orders.drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
