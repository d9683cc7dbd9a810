package taltavo.fastestdriver.activity;

import android.view.View;

class NewOrdersDrawerClickListener implements View.OnClickListener {
    final NewOrders newOrders;

    NewOrdersDrawerClickListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onClick(View view) {
        // Same check on the drawer as elsewhere, with g used when f returns false.
        if (newOrders.drawerLayout.f(8388611)) {
            newOrders.drawerLayout.a(8388611);
        } else {
            newOrders.drawerLayout.g(8388611);
        }
    }
}
