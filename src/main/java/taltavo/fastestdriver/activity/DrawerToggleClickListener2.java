package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class DrawerToggleClickListener2 implements View.OnClickListener {
    final Accepted accepted;

    DrawerToggleClickListener2(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        // Only the Gravity.START drawer is touched: a runs when f returns true, otherwise g.
        if (accepted.drawerLayout.f(Gravity.START)) {
            accepted.drawerLayout.a(Gravity.START);
        } else {
            accepted.drawerLayout.g(Gravity.START);
        }
    }
}
