package taltavo.fastestdriver.activity;

import android.view.Gravity;
import android.view.View;

class AcceptedDrawerCloseListener implements View.OnClickListener {
	AcceptedDrawerCloseListener(Accepted accepted) {this.accepted=accepted;}
	final Accepted accepted;
	@Override
	public void onClick(View view) {
		// Only closes an open drawer; a closed drawer stays closed.
		if (accepted.drawerLayout.isDrawerOpen(Gravity.START)) {
			accepted.drawerLayout.closeDrawer(Gravity.START);
		}
	}
}
