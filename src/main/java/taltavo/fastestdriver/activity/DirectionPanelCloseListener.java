package taltavo.fastestdriver.activity;

import android.view.View;

class DirectionPanelCloseListener implements View.OnClickListener {
	DirectionPanelCloseListener(Direction direction) {this.direction=direction;}
	final Direction direction;

	@Override
	public void onClick(View v) {
		// The flag must be set before slidePanel, which picks its animation from it.
		direction.routeSelectionMode = true;
		direction.slidePanel(direction.bottomSheetFrame);
	}
}
