package com.zenlemex.chatapp.event;

/**
 * Asks the home tab to show the auto-greet offer (female users).
 */
public class FragmentShowAutoSayHiDialogEvent {
}
