/*
 * A single shared set of friends-list filter values, created lazily on the first getInstance call.
 * Callers write the public fields directly and read them back through the getters, so every reader
 * sees the last write.
 */
package com.zenlemex.chatapp.repository;

/** The friends list's filter (age range, voice intro, verified, province and city); 0/false = any. */
public class FilterConfig {
    private static FilterConfig instance;

    public int ageMax;
    public int ageMin;
    public boolean isVideoDes;
    public boolean isAuth;
    public int pid;
    public int cid;

    public static synchronized FilterConfig getInstance() {
        if (instance == null) {
            instance = new FilterConfig();
        }
        return instance;
    }

    public int getAgeMax() { return ageMax; }
    public int getAgeMin() { return ageMin; }
    public boolean isVideoDes() { return isVideoDes; }
    public boolean isAuth() { return isAuth; }
    public int getPid() { return pid; }
    public int getCid() { return cid; }
}
