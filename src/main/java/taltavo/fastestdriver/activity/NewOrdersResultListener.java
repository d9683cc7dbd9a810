package taltavo.fastestdriver.activity;

/**
 * Keeps the NewOrders screen, but the callback never touches it.
 */
class NewOrdersResultListener implements b.a.a.r.a_2 {
    final NewOrders newOrders;

    NewOrdersResultListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void a(b.a.a.w result) {
        // The result is ignored.
    }
}
