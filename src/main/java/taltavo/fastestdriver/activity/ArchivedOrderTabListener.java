package taltavo.fastestdriver.activity;

import android.support.design.widget.TabLayout;

import taltavo.fastestdriver.R;

/**
 * Swaps fragments when a tab is selected. The unselected and reselected callbacks do nothing.
 */
class ArchivedOrderTabListener implements TabLayout.OnTabSelectedListener {
    final Archived archived;

    ArchivedOrderTabListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        android.support.v4.app.Fragment fragment;
        // Only values 0 and 1 from tab.getPosition() swap fragments. Any other value returns before any
        // transaction is fetched.
        if (tab.getPosition() == 0) {
            archived.fragmentTransaction = archived.fragmentManager.beginTransaction();
            fragment = new taltavo.fastestdriver.cancelled.OrdersListFragment();
        } else if (tab.getPosition() == 1) {
            archived.fragmentTransaction = archived.fragmentManager.beginTransaction();
            fragment = new taltavo.fastestdriver.cancelled.CancelledFragment();
        } else {
            return;
        }
        // Both branches reach here with a fresh transaction and a fragment for R.id.Relative.
        archived.fragmentTransaction.setCustomAnimations(R.anim.left, R.anim.right);
        archived.fragmentTransaction.replace(R.id.Relative, fragment);
        archived.fragmentTransaction.commit();
    }
}
