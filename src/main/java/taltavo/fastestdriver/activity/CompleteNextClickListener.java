/*
 * Moves from Complete to the Signature screen and closes Complete. The button is disabled and the
 * loading bar shown first, so a second tap cannot start another Signature screen during the
 * switch.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;

class CompleteNextClickListener implements View.OnClickListener {
    final Complete complete;

    CompleteNextClickListener(Complete complete) {
        this.complete = complete;
    }

    @Override
    public void onClick(View v) {
        complete.nextButton.setClickable(false);
        complete.loadingBar.setVisibility(View.VISIBLE);
        Intent signatureIntent = new Intent(complete, Signature.class);
        complete.startActivity(signatureIntent);
        complete.finish();
    }
}
