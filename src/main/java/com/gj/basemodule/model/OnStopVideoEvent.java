package com.gj.basemodule.model;

/**
 * Asks every playing video on the screen to stop.
 */
public class OnStopVideoEvent {
}
