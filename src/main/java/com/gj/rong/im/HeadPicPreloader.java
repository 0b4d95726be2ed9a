package com.gj.rong.im;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Loads the chat partners' avatars into Glide's cache ahead of the rows that show them.
 */
public class HeadPicPreloader {
    public static void preload(FragmentActivity activity, List<String> headPics) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        for (String headPic : headPics) {
            if (!TextUtils.isEmpty(headPic)) {
                Glide.with(activity).load(headPic).preload();
            }
        }
    }
}
