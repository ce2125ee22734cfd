/*
 * Loads a clockwise rotation animation from resources, gives it an interpolator chosen by a
 * numeric code and a duration, and starts it on the view. Each call builds a new Animation, so
 * calls do not share state.
 */
package com.garletro.client.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garletro.client.R;

/* ----------------------------------------------------
 *  Class
 *  Name：      AnimationUtil
 *  Info：      封装动画控制类
 * ---------------------------------------------------*/
public class AnimationUtil {


    /**
     * Rotates the view clockwise with animation_cw_rotate for durationMillis milliseconds.
     */
    public static void runCWRolateAnimation(View view, int interpolatorId, int durationMillis) {

        Animation mCWRotateAnimation;

        // The resource is loaded through AndroidUtils.appCtx, so regAppContext must have run first
        // or there is no Context to load with.
        mCWRotateAnimation = AnimationUtils.loadAnimation(AndroidUtils.appCtx(), R.drawable.animation_cw_rotate);

        // Codes 0 to 3 pick linear, accelerate, decelerate or accelerate-decelerate. Any other
        // value, such as 5, matches no case and keeps whatever interpolator the resource declares.
        switch (interpolatorId) {

            case 0://线性

                mCWRotateAnimation.setInterpolator(new LinearInterpolator());

                break;

            case 1://加速

                mCWRotateAnimation.setInterpolator(new AccelerateInterpolator());

                break;

            case 2://减速

                mCWRotateAnimation.setInterpolator(new DecelerateInterpolator());

                break;

            case 3://加速减速

                mCWRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                break;

        }

        // This value replaces any duration given in the animation resource.
        mCWRotateAnimation.setDuration(durationMillis);

        view.startAnimation(mCWRotateAnimation);


    }

}
