package com.lormedex.feizao.live.model;

/** A count one may send a gift in (1, 10, 66, ...), with its name. */
public class LiveGiftNum {
    public int num;
    public String name = "";
}
