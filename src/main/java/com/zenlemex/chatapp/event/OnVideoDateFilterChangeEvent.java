package com.zenlemex.chatapp.event;

/**
 * The video-dating filter (VideoDateFilterConfig) changed: the lists reload.
 */
public class OnVideoDateFilterChangeEvent {
}
