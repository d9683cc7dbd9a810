/*
 * Closes the start-side navigation drawer of the Archived screen when the drawer is open; a click
 * while it is closed does nothing.
 */
package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class ArchivedDrawerClickListener implements View.OnClickListener {
    final Archived archived;

    ArchivedDrawerClickListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        if (archived.drawerLayout.isDrawerOpen(Gravity.START)) {
            archived.drawerLayout.closeDrawer(Gravity.START);
        }

    }
}
