package com.zenlemex.login.model;

/**
 * A popup the server configures for the home screen.
 */
public class PopupDataModel {
}
