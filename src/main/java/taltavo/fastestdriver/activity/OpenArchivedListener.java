/*
 * Opens the Archived screen from Accepted and finishes Accepted, which removes it from the back
 * stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenArchivedListener implements View.OnClickListener {
	OpenArchivedListener(Accepted accepted) {this.accepted=accepted;}

	final Accepted accepted;
	@Override
	public void onClick(View v) {
		accepted.startActivity(new Intent(accepted, Archived.class));
		accepted.finish();
	}
}
