package taltavo.fastestdriver.activity;

/**
 * Receives Volley errors for Accepted's requests and does nothing with them, so a failed request
 * changes no state.
 */
class EmptyErrorListener implements com.android.volley.Response.ErrorListener {
    final Accepted accepted;

    EmptyErrorListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }

}
