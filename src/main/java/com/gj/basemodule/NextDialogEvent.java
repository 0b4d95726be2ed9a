package com.gj.basemodule;

/**
 * Posted when a dialog of the start-up chain closes (or is skipped): the next one may show.
 */
public class NextDialogEvent {
}
