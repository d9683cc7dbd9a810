/*
 * Opens ChangePassword from the NewOrders screen and finishes NewOrders, so back from
 * ChangePassword does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OrdersChangePasswordListener implements View.OnClickListener {
    final NewOrders orders;

    OrdersChangePasswordListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, ChangePassword.class));
        orders.finish();
    }
}
