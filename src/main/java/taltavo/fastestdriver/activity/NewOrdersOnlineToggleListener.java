/*
 * Toggles the driver's availability on NewOrders, then runs its onEmptyAction, in that order.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

class NewOrdersOnlineToggleListener implements View.OnClickListener {
    final NewOrders orders;

    NewOrdersOnlineToggleListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.toggleAvailability();
        orders.onEmptyAction();
    }
}
