/*
 * Runs an endless YoYo pulse on a view and tracks in a singleton flag whether a pulse is playing.
 * When a pulse ends, the callback gets three nulls, so it works as a finished signal rather than a
 * real click.
 */
package com.example.adslibrary.Utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class PulseAnimator {
    private static PulseAnimator instance = null;
    /**
     * Shared by every pulse started through the singleton, so the latest start, end or cancel of
     * any of them decides its value.
     */
    public boolean isAnimating;

    private PulseAnimator() {

    }

    public static PulseAnimator getInstance(){
        if (instance == null){
            instance = new PulseAnimator();
        }
        return instance;
    }

    /**
     * Both pivots use width, so the pulse is centred only when the view is as tall as it is wide;
     * integer division turns width 101 into a pivot of 50.
     */
    public void startPulse(View view, AppClickCallback callback, int width){
        YoYo.with(Techniques.Pulse)
                .duration(1500)
                .repeatMode(ValueAnimator.REVERSE)
                .pivotX(width / 2)
                .pivotY(width / 2)
                .repeat(ValueAnimator.INFINITE)
                .withListener(new PulseListener(callback))
                .playOn(view);
    }

    private class PulseListener implements Animator.AnimatorListener {
        private AppClickCallback callback;

        public PulseListener(AppClickCallback callback){
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            isAnimating = true;

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            isAnimating = false;
            // The callback gets nulls for all three arguments; a cancel clears the flag but calls
            // nothing.
            if (callback != null) callback.onAppClick(null, null, null);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            isAnimating = false;

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
