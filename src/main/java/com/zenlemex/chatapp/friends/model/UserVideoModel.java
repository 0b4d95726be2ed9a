/*
 * Wraps the list of UserVideo items that a reply carries under dvArr, read back through getDvArr.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.List;

/**
 * A user's dating videos.
 */
public class UserVideoModel {
    private List<UserVideo> dvArr;

    public List<UserVideo> getDvArr() {
        return dvArr;
    }
}
