package com.zenlemex.chatapp.model.response;

/**
 * The users who like this user.
 */
public class WhoLikeMeResponse {
}
