package com.lormedex.user.account.model;

/**
 * The answer of /app/getLastestVersion.
 */
public class UserProfile {
}
