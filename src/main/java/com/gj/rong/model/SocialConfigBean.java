package com.gj.rong.model;

/**
 * The social settings (/social/getConfig).
 */
public class SocialConfigBean {
}
