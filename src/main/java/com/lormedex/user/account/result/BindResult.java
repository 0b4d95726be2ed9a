package com.lormedex.user.account.result;

/**
 * The answer to a number-binding code request.
 */
public class BindResult {
}
