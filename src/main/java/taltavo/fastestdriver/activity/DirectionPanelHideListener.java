/*
 * Animation listener for hiding a view of Direction: as the animation starts it shows Direction's
 * directionsButton, and when it ends it sets the animated view GONE.
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.view.animation.Animation;

class DirectionPanelHideListener implements Animation.AnimationListener {
    final Direction direction;
    final View view;

    DirectionPanelHideListener(Direction direction, View view) {
        this.direction = direction;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        direction.directionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting GONE only here keeps the view drawn for the whole animation.
        view.setVisibility(View.GONE);
    }
}
