/*
 * Opens NewOrders from the Archived screen and finishes Archived, so back from NewOrders does not
 * return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedNewOrdersListener implements View.OnClickListener {
    final Archived archived;

    ArchivedNewOrdersListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        archived.startActivity(new Intent(archived, NewOrders.class));
        archived.finish();
    }
}
