package taltavo.fastestdriver.activity;

/**
 * Keeps the NewOrders screen, but the callback never touches it.
 */
class NewOrdersResultListener implements com.android.volley.Response.ErrorListener {
    final NewOrders newOrders;

    NewOrdersResultListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError result) {
        // The result is ignored.
    }
}
