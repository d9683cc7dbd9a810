/*
 * Opens ContactUS from the NewOrders screen and finishes NewOrders, so back from ContactUS does
 * not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OrdersContactUsListener implements View.OnClickListener {
    final NewOrders orders;

    OrdersContactUsListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, ContactUS.class));
        orders.finish();
    }
}
