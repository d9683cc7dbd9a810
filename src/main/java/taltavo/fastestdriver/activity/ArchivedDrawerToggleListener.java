package taltavo.fastestdriver.activity;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * Checks isDrawerOpen for START on every click. When it returns true closeDrawer is called,
 * otherwise openDrawer is called.
 */
class ArchivedDrawerToggleListener implements View.OnClickListener {
    final Archived archived;

    ArchivedDrawerToggleListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        if (archived.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            archived.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            archived.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
