package com.gj.basemodule;

/**
 * Posted on the default EventBus when one start-up prompt is done, so the next one may show.
 */
public class NextEvent {
}
