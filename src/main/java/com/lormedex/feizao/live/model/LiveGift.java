package com.lormedex.feizao.live.model;

/**
 * Branch-only placeholder for the gift bean the voice-room part writes: a gift in a gift list.
 */
public class LiveGift {
}
