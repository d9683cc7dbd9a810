package taltavo.fastestdriver.activity;

import android.support.design.widget.TabLayout;

import taltavo.fastestdriver.R;

/**
 * Swaps fragments when c is called for a tab. The a and b callbacks do nothing.
 */
class ArchivedOrderTabListener implements TabLayout.c_2 {
    final Archived archived;

    ArchivedOrderTabListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {

    }

    @Override
    public void c(TabLayout.f_2 tab) {
        android.support.v4.app.l fragment;
        // Only values 0 and 1 from tab.c() swap fragments. Any other value returns before any
        // transaction is fetched.
        if (tab.c() == 0) {
            archived.fragmentTransaction = archived.fragmentManager.a();
            fragment = new taltavo.fastestdriver.cancelled.OrdersListFragment();
        } else if (tab.c() == 1) {
            archived.fragmentTransaction = archived.fragmentManager.a();
            fragment = new taltavo.fastestdriver.cancelled.CancelledFragment();
        } else {
            return;
        }
        // Both branches reach here with a fresh transaction and a fragment for R.id.Relative.
        archived.fragmentTransaction.a(R.anim.left, R.anim.right);
        archived.fragmentTransaction.a(R.id.Relative, fragment);
        archived.fragmentTransaction.a();
    }
}
