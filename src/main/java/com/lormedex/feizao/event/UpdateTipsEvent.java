package com.lormedex.feizao.event;

/**
 * A tip's state changed (e.g. one was closed); the tips area redraws.
 */
public class UpdateTipsEvent {
}
