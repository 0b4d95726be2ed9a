package com.misalia;

/**
 * Wraps a single String value.
 */
public final class ValueHolder {
  /**
   * Final and set once in the constructor; it may hold null.
   */
  public final String value;

  public ValueHolder(String value) {
    this.value = value;
  }

}
