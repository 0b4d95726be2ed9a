package com.zenlemex.chatapp.model;

/**
 * The love rank list.
 */
public class LoveRankBean {
}
