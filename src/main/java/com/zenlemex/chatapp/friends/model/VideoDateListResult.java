package com.zenlemex.chatapp.friends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the video-dating list.
 */
public class VideoDateListResult {
    public List<VideoDateBean> list = new ArrayList<>();
}
