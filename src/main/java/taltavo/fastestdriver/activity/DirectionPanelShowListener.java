package taltavo.fastestdriver.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The inverse of DirectionPanelHideListener, for leaving route selection: the directions
 * button is hidden as the animation starts, and the panel is shown again when it ends.
 */
class DirectionPanelShowListener implements Animation.AnimationListener {
    final Direction direction;
    final View view;

    DirectionPanelShowListener(Direction direction, View view) {
        this.direction = direction;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        direction.directionsButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
