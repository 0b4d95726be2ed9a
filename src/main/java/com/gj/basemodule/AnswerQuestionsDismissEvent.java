package com.gj.basemodule;

/**
 * The login quiz dialog closed.
 */
public class AnswerQuestionsDismissEvent {
}
