package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class NewOrdersMenuToggleListener implements View.OnClickListener {
    final NewOrders newOrders;

    NewOrdersMenuToggleListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onClick(View view) {
        // Same check on the drawer as elsewhere, opening it when it is closed.
        if (newOrders.drawerLayout.isDrawerOpen(Gravity.START)) {
            newOrders.drawerLayout.closeDrawer(Gravity.START);
        } else {
            newOrders.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
