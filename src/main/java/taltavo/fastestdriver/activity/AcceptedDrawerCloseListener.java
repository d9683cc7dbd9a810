package taltavo.fastestdriver.activity;

import android.view.View;

class AcceptedDrawerCloseListener implements View.OnClickListener {
	AcceptedDrawerCloseListener(Accepted accepted) {this.accepted=accepted;}
	final Accepted accepted;
	@Override
	public void onClick(View i) {
		// Calls the drawer action only when the check on the same edge constant is true.
		if (accepted.drawerLayout.isDrawerOpen(8388611)) {
			accepted.drawerLayout.closeDrawer(8388611);
		}
	}
}
