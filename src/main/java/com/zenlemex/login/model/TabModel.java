package com.zenlemex.login.model;

/**
 * A list tab the server configures: its id, its title and the text shown when it is empty.
 */
public class TabModel {
    public int id;
    public String name;
    public String desc404;

    public String getName() {
        return name;
    }
}
