/*
 * Opens the Setting screen from Accepted and finishes Accepted, so it is no longer on the back
 * stack.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class OpenSettingListener implements View.OnClickListener {
	OpenSettingListener(Accepted accepted) {this.accepted=accepted;}
	final Accepted accepted;

	@Override
	public void onClick(View v) {
        accepted.startActivity(new Intent(accepted, Setting.class));
        accepted.finish();
    }
}
