/*
 * Forwards the end of the welcome animation to the activity's handler as message 1; start and
 * repeat events are ignored.
 */
package com.cyberix.hall_new.activity;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final WelcomeActivity activity;
    
    AnimationEndListener(final WelcomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Message 1 makes WelcomeHandler begin either the update check or the splash delay.
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
