/*
 * Resets the backPressedOnce flag on the given NewOrders activity to false whenever it runs.
 */
package taltavo.fastestdriver.activity;

class ClearFlagRunnable implements Runnable {
    final NewOrders orders;

    ClearFlagRunnable(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void run() {
        orders.backPressedOnce = false;
    }
}
