package com.lormedex.feizao.event;

/**
 * Asks the tips area to load its tips again.
 */
public class RefreshTipsEvent {
}
