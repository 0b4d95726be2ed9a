package com.lormedex.feizao.event;

/**
 * The user signed in to the family today.
 */
public class FamilySignEvent {
}
