package com.zenlemex.chatapp.event;

/**
 * Asks the home tab to show the "make money" dialog (female users).
 */
public class FragmentShowMakeMoneyDialogEvent {
}
