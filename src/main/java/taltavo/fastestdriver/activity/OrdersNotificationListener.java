/*
 * Opens the Notification screen from NewOrders and finishes NewOrders. Back from Notification
 * reopens NewOrders as a new instance.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OrdersNotificationListener implements View.OnClickListener {
    final NewOrders orders;

    OrdersNotificationListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, Notification.class));
        orders.finish();
    }
}
