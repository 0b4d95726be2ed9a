package com.gj.basemodule.account;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppUtils;

/**
 * The account's state on this device, kept across starts.
 */
public class AccountManager {
    private static AccountManager instance;

    public boolean isLoggedIn;
    public boolean isTeenMode;
    private final SharedPreferences sp;

    private AccountManager(Context context) {
        sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        isLoggedIn = sp.getBoolean("loggedIn", false);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager(AppUtils.getContext());
        }
        return instance;
    }

    public boolean isLogin() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
        sp.edit().putBoolean("loggedIn", loggedIn).apply();
    }

    /** Whether this device's user already sent (opened) the red packet. */
    public boolean isRedPackageSent(String redPackageId) {
        return has("openedRedPackages", redPackageId);
    }

    /** Whether the user got coins from the red packet already. */
    public boolean isRedPackageReceived(String redPackageId) {
        return has("receivedRedPackages", redPackageId);
    }

    public void saveReceivedRedPackage(String redPackageId) {
        addTo("receivedRedPackages", redPackageId);
    }

    /** Notes a red packet the user tapped (its dialog was answered). */
    public void saveClickedRedPackage(String redPackageId) {
        addTo("clickedRedPackages", redPackageId);
    }

    /** Whether the user opened the (recruit) red packet already. */
    public boolean hasOpenedRedPackage(String redPackageId) {
        return has("openedRedPackages", redPackageId);
    }

    public void saveOpenedRedPackage(String redPackageId) {
        addTo("openedRedPackages", redPackageId);
    }

    private boolean has(String key, String value) {
        return value != null && sp.getStringSet(key, java.util.Collections.emptySet()).contains(value);
    }

    /** Notes a user the user has chatted with through an auto greeting. */
    public void addChatTarget(String uid) {
        addTo("chatTargets", uid);
    }

    /** Notes a user the user sent a contact card to. */
    public void addCardTarget(String uid) {
        addTo("cardTargets", uid);
    }

    private void addTo(String key, String value) {
        java.util.Set<String> values = new java.util.HashSet<>(sp.getStringSet(key, java.util.Collections.emptySet()));
        values.add(value);
        sp.edit().putStringSet(key, values).apply();
    }

    /** Whether the dress-up menu item shows its red dot (a new item arrived). */
    public boolean isShowDressRedDot() {
        return sp.getBoolean("dressRedDot", false);
    }

    /** Whether the profile page still shows its "call me" hint (until the user dismisses it). */
    public boolean shouldShowCallToast() {
        return !sp.getBoolean("callToastShown", false);
    }

    public void setCallToastShown() {
        sp.edit().putBoolean("callToastShown", true).apply();
    }

    public void setShowDressRedDot(boolean show) {
        sp.edit().putBoolean("dressRedDot", show).apply();
    }

    /** Whether user actions go to the stat server (StatsReporter); on unless switched off. */
    public boolean reportEnabled = true;
    private final java.util.Set<String> failedDomains = new java.util.HashSet<>();

    /** Remembers a domain whose ping failed (NetworkDiagnoser), before Consts.resetDomain runs. */
    public void markDomainFailed(String domain) {
        failedDomains.add(domain);
    }

    public boolean isDomainFailed(String domain) {
        return failedDomains.contains(domain);
    }
}
