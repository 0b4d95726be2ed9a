package com.lormedex.feizao.event;

/**
 * The user's own info was refreshed from the server.
 */
public class UserInfoUpdatedEvent {
}
