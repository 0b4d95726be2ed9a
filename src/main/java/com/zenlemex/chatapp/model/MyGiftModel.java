package com.zenlemex.chatapp.model;

/**
 * A gift the user received.
 */
public class MyGiftModel {
}
