package taltavo.fastestdriver.activity;

import android.view.View;

class RecenterButtonListener implements View.OnClickListener {
	RecenterButtonListener(Direction direction) {this.direction=direction;}
	final Direction direction;

	@Override
	public void onClick(View i) {
		// The flag must be set before hideView, which picks its animation from it.
		direction.routeSelectionMode = true;
		direction.hideView(direction.bottomSheetFrame);
	}
}
