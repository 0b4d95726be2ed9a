package com.gj.basemodule;

/**
 * Asks an open bottom-sheet conversation (RongBottomConversationActivity) to close.
 */
public class CloseConversationEvent {
}
