package taltavo.fastestdriver.activity;

import android.view.View;

class NewOrdersMenuToggleListener implements View.OnClickListener {
    final NewOrders newOrders;

    NewOrdersMenuToggleListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onClick(View view) {
        // Same check on the drawer as elsewhere, opening it when it is closed.
        if (newOrders.drawerLayout.isDrawerOpen(8388611)) {
            newOrders.drawerLayout.closeDrawer(8388611);
        } else {
            newOrders.drawerLayout.openDrawer(8388611);
        }
    }
}
