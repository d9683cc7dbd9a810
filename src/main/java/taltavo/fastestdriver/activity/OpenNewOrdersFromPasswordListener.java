package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenNewOrdersFromPasswordListener implements View.OnClickListener {
    final ChangePassword password;

    OpenNewOrdersFromPasswordListener(ChangePassword password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        password.startActivity(new Intent(password, NewOrders.class));
        // ChangePassword finishes after opening NewOrders, so it is not left on the back stack.
        password.finish();
    }
}
