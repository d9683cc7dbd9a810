package taltavo.fastestdriver.activity;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * Checks f for START on every click. When it returns true a is called, otherwise g is called.
 */
class ArchivedDrawerToggleListener implements View.OnClickListener {
    final Archived archived;

    ArchivedDrawerToggleListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        if (archived.drawerLayout.f(GravityCompat.START)) {
            archived.drawerLayout.a(GravityCompat.START);
        } else {
            archived.drawerLayout.g(GravityCompat.START);
        }
    }
}
