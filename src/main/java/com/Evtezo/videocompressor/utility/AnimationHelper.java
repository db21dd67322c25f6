/*
 * Plays short YoYo view animations through one shared AnimationHelper. Each method picks a
 * technique, a duration and a repeat count, then attaches a listener that keeps the public
 * animating flag current and reports completion. The callback gets null only when an animation
 * ends, not when it is cancelled, and zoomIn attaches no listener at all.
 */
package com.Evtezo.videocompressor.utility;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationHelper {

    /**
     * Every CallbackAnimatorListener sets this on start and clears it on end or cancel. It is a
     * single flag for all animations, so with overlapping animations it reflects whichever one
     * changed it last.
     */
    public boolean animating;

    private static AnimationHelper instance;

    /**
     * Creates the single instance on the first call and returns it afterwards; the private
     * constructor keeps other code from making more.
     */
    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    private AnimationHelper() {
    }

    private class CallbackAnimatorListener implements Animator.AnimatorListener {

        private ResultCallback callback;

        public CallbackAnimatorListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // A null callback is allowed, in which case the end is only recorded in animating.
            if (callback != null) {
                callback.onResult(null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancellation clears the flag but never calls the callback.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * repeat(0) plays the 200 ms pulse once, after which onAnimationEnd runs the callback.
     */
    public void pulseOnce(View view, ResultCallback callback) {
        YoYo.with(Techniques.Pulse)
                .duration(200)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    /**
     * With INFINITE repeats in REVERSE mode, each 1000 ms pulse plays forward, then back, without
     * stopping. onAnimationEnd and the callback are reached only if the animator is ended from
     * outside.
     */
    public void pulseLoop(View view, ResultCallback callback) {
        YoYo.with(Techniques.Pulse)
                .duration(1000)
                .repeatMode(ValueAnimator.REVERSE)
                .repeat(ValueAnimator.INFINITE)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    public void pulseContinuous(View view, ResultCallback callback) {
        YoYo.with(Techniques.Pulse)
                .duration(1000)
                .repeatMode(ValueAnimator.REVERSE)
                .repeat(ValueAnimator.INFINITE)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    public void slideOutRight(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideOutRight)
                .duration(300)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    public void slideInRight(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideInRight)
                .duration(300)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    public void slideOutLeft(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideOutLeft)
                .duration(300)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);
    }

    public void bounceInUp(View view, ResultCallback callback){
        YoYo.with(Techniques.BounceInUp)
                .duration(300)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);

    }

    public void slideOutDown(View view, ResultCallback callback){
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .repeat(0)
                .withListener(new CallbackAnimatorListener(callback))
                .playOn(view);

    }

    /**
     * With no listener, animating is left untouched and nothing is notified when the zoom
     * finishes.
     */
    public void zoomIn(View view){
        YoYo.with(Techniques.ZoomIn)
                .duration(1000)
                .repeat(0)
                .playOn(view);
    }
}
