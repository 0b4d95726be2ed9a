package com.zenlemex.chatapp.model;

/**
 * Posted once the MF config has loaded, so screens rebuild what depends on it.
 */
public class LoadMFConfigSuccessEvent {
}
