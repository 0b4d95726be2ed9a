package com.gj.rong.model;

/**
 * One emoticon found by /mf/business/emoSearch or listed by /mf/business/hotEmo.
 */
public class EmoticonBean {
}
