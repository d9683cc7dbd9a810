/*
 * Volley error callback for NewOrders that does nothing with any error, so a failed request leaves
 * the screen unchanged and shows no message.
 */
package taltavo.fastestdriver.activity;

class NewOrdersRouteErrorListener implements com.android.volley.Response.ErrorListener {
    final NewOrders newOrders;

    NewOrdersRouteErrorListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The error is ignored.
    }
}
