/*
 * Switches from ChangePassword to the NewOrders screen and finishes ChangePassword, removing it
 * from the back stack so Back does not return to it.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenNewOrdersFromPasswordListener implements View.OnClickListener {
    final ChangePassword changePassword;

    OpenNewOrdersFromPasswordListener(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    @Override
    public void onClick(View v) {
        changePassword.startActivity(new Intent(changePassword, NewOrders.class));
        changePassword.finish();
    }
}
