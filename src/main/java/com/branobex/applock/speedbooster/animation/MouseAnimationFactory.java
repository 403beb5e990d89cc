/*
 * Returns a fresh animation on each call, so each view can be given its own.
 */
package com.branobex.applock.speedbooster.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the endless up-down bob of the "mouse" hint icon on the home screen.
 */

public class MouseAnimationFactory {

    public static Animation create() {
        // Moves down by a fifth of the icon's height and back, for ever.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.2f);
        // Each leg lasts 600 ms, and REVERSE runs every other repeat back up, so one down-and-up
        // cycle takes 1.2 s.
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
