/*
 * Switches from NewOrders to the Setting screen, finishing NewOrders so Back does not return to
 * it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenSettingsFromNewOrdersListener implements View.OnClickListener {
    final NewOrders orders;

    OpenSettingsFromNewOrdersListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        orders.startActivity(new Intent(orders, Setting.class));
        orders.finish();
    }
}
