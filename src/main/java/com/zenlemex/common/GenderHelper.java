package com.zenlemex.common;

/** The backend's sex values: 1 male, 2 female. */
public final class GenderHelper {
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    private GenderHelper() {
    }

    public static boolean isFemale(int sex) {
        return sex == FEMALE;
    }
}
