package com.zenlemex.chatapp.model;

/**
 * Extra info of a user.
 */
public class UserExtraInfo {
}
