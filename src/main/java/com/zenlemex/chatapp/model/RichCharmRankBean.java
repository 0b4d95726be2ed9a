package com.zenlemex.chatapp.model;

/**
 * The wealth or charm rank list.
 */
public class RichCharmRankBean {
}
