package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class ChangePasswordCloseDrawerListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordCloseDrawerListener(ChangePassword activity) {
        changePassword = activity;
    }

    @Override
    public void onClick(View view) {
        // This branch has no else, so nothing happens when isDrawerOpen returns false.
        if (changePassword.drawerLayout.isDrawerOpen(Gravity.START))
            changePassword.drawerLayout.closeDrawer(Gravity.START);
    }
}
