package com.zenlemex.chatapp.model;

/**
 * The rank data of the rank page.
 */
public class RankDataBean {
}
