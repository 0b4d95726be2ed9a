/*
 * Declares an empty abstract class, with no fields, methods or behavior.
 */
package com.misalia;

public abstract class AbstractHolder {}
