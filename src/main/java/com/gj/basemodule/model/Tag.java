package com.gj.basemodule.model;

/**
 * A profile tag the user can pick.
 */
public class Tag {
    public int id;
    public String name;
}
