package com.feizao.audiochat.onevone.models;

/**
 * A user as the one-to-one chat knows them.
 */
public class Person {
}
