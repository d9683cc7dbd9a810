/*
 * Opens AboutUS from the NewOrders screen and finishes NewOrders, so back from AboutUS does not
 * return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OrdersAboutUsListener implements View.OnClickListener {
    final NewOrders orders;

    OrdersAboutUsListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, AboutUS.class));
        orders.finish();
    }
}
