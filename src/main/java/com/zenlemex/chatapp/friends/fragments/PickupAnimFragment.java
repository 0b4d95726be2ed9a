/*
 * Plays rising gift-icon bubbles. Each playGiftAnimation call adds an 80dp icon at the bottom
 * centre of the root layout and runs a size and an alpha animation together for 2750 ms. When they
 * end, the icon is removed. activeAnimCount tracks running bubbles: it goes up on start and down
 * on end, which limits concurrent bubbles to 20.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bc.voicceapp.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 礼物图标的气泡动画效果
 */
public class PickupAnimFragment extends Fragment{
    private View rootView;
    private FrameLayout rootLayout;
    private int activeAnimCount;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_pickup_anim,null);
        this.rootLayout = rootView.findViewById(R.id.root_layout);
        // If bubbles were counted as active when the view is rebuilt, start one new bubble so the
        // fresh layout is not empty.
        if(activeAnimCount > 0){
            playGiftAnimation();
        }

        return rootView;
    }

    public synchronized void playGiftAnimation() {
        // Do nothing while detached from a context or when 20 bubbles are already running.
        if(getContext() == null || activeAnimCount >= 20){
            return;
        }
        ImageView ivGift = new ImageView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(80),DensityUtil.dp2px(80));


        ivGift.setAlpha(0f);
        ivGift.setImageResource(R.drawable.icon_main_gift);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The icon starts fully transparent, so it does not flash at 80dp before the alpha
        // animation begins.
        rootLayout.addView(ivGift,params);

        //size动画
        ObjectAnimator sizeAnim = ObjectAnimator.ofFloat(new SizeAnimTarget(ivGift), "size",
                80, 84, 87, 91, 94, 97, 100, 110, 120, 107,94,80,90,100,110,103,97,90,90,90,90,84,78,72,66,60);

        // The 26 size keyframes are spread evenly, 2750/25 = 110 ms apart. The icon swells to
        // 120dp around 880 ms, bounces, then shrinks to 60dp at the end.
        sizeAnim.setDuration(2750);
        sizeAnim.setRepeatCount(0);

        //透明度动画
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(ivGift, "alpha",
                0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 110 / 255f, 0f);
        // The 10 alpha keyframes are about 306 ms apart. The icon fades in by about 306 ms and
        // stays opaque until about 2139 ms. It drops to 110/255, about 0.43, near 2444 ms and
        // reaches 0 at 2750 ms.
        alphaAnim.setDuration(2750);
        alphaAnim.setRepeatCount(0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(sizeAnim).with(alphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Frees a slot for the cap, then detaches the icon so finished bubbles do not pile
                // up in the layout.
                activeAnimCount --;
                if (ivGift.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ivGift.getParent()).removeView(ivGift);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

        // Counted only after start, so the early return above never changes the count.
        activeAnimCount++;
    }

    /**
     * ObjectAnimator finds setSize(float) through the property name "size". Each keyframe value is
     * converted from dp to pixels and written to both width and height, so the icon
     * stays square.
     */
    private class SizeAnimTarget {

        private View view;

        public SizeAnimTarget(View view) {
            this.view = view;
        }

        public int getSize() {
            // Reports pixels, while setSize takes dp values.
            return view.getLayoutParams().width;
        }

        public void setSize(float size) {
            view.getLayoutParams().width = DensityUtil.dp2px(size);
            view.getLayoutParams().height = DensityUtil.dp2px(size);
            // Changing the LayoutParams fields alone does not resize the view; requestLayout
            // applies the new width and height.
            view.requestLayout();
        }
    }
}
