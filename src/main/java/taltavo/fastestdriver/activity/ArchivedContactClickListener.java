/*
 * Opens the ContactUS screen from Archived on click, then finishes Archived.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class ArchivedContactClickListener implements View.OnClickListener {
	ArchivedContactClickListener(Archived archived) {this.archived=archived;}
	/**
	 * Owning activity: the intent's context and the screen that is finished.
	 */
	final Archived archived;

	@Override
	public void onClick(View v) {
		// Finishing keeps this screen off the back stack.
		archived.startActivity(new Intent(archived, ContactUS.class));
		archived.finish();
	}
}
