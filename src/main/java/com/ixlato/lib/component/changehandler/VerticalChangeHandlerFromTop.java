/*
 * Conductor change handler that animates screen changes vertically from above. On push the
 * incoming view slides down into place, and on pop the outgoing view slides up out of the
 * container. At most one animator is built per change, and copy keeps the duration and the
 * removesFromViewOnPush setting.
 */
package com.ixlato.lib.component.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

import java.util.ArrayList;
import java.util.List;

public class VerticalChangeHandlerFromTop extends AnimatorChangeHandler {

    public VerticalChangeHandlerFromTop() {
    }

    public VerticalChangeHandlerFromTop(long animationDuration) {
        super(animationDuration);
    }

    public VerticalChangeHandlerFromTop(boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public VerticalChangeHandlerFromTop(long animationDuration, boolean removesFromViewOnPush) {
        super(animationDuration, removesFromViewOnPush);
    }

    @NonNull
    @Override
    public ControllerChangeHandler copy() {
        return new VerticalChangeHandlerFromTop(getAnimationDuration(), removesFromViewOnPush());
    }

    /**
     * Left empty, so the outgoing view keeps its final translation instead of being reset.
     */
    @Override
    protected void resetFromView(@NonNull View from) {
    }

    @Override
    protected Animator getAnimator(@NonNull ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<>();

        // Example: a 600 px tall incoming view moves from translationY -600 to 0, and on pop the
        // outgoing view goes from its current offset to -600. If the needed view is null the set
        // stays empty and the change plays with no animation.
        if(isPush && to!=null) {
            animatorList.add(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, -to.getHeight(), 0));
        } else if (!isPush && from != null) {
            animatorList.add(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, -from.getHeight()));
        }

        animatorSet.playTogether(animatorList);

        return animatorSet;

    }

}
