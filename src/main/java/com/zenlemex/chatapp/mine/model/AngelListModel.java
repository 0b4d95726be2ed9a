package com.zenlemex.chatapp.mine.model;

/**
 * A page of the user's angels.
 */
public class AngelListModel {
}
