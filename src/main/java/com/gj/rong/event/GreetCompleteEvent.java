package com.gj.rong.event;

/**
 * Posted once the messages of a greeting batch have been sent.
 */
public class GreetCompleteEvent {
}
