package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class AcceptedMenuToggleListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedMenuToggleListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View v) {
        // Only the Gravity.START drawer is touched: an open drawer closes, a closed one opens.
        if (accepted.drawerLayout.isDrawerOpen(Gravity.START)) {
            accepted.drawerLayout.closeDrawer(Gravity.START);
        } else {
            accepted.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
