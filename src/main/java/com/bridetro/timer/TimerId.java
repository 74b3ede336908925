/*
 * Maps each of the three timers to a fixed int code and a string key, and looks them up in either
 * direction. The string key is what TimeHandler uses in its preference keys and what the broadcast
 * carries as its id extra.
 */
package com.bridetro.timer;

public enum TimerId {
    PAY_WALL_TIMER(1, "paywall_timer"),
    SOFT_POWER_TIMER(2, "soft_power_timer"),
    SUPER_POWER_TIMER(3,"super_power_timer");

    private final int mIntValue;
    private final String mStrValue;

    private TimerId(int aIntValue, String aStrValue) {
        mIntValue = aIntValue;
        mStrValue = aStrValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    public String getStrValue() {
        return mStrValue;
    }

    public static TimerId fromInt(int aValue) {
        for (TimerId timerId : values()) {
            if (timerId.mIntValue == aValue) {
                return timerId;
            }
        }
        // Valid codes are 1, 2 and 3; anything else throws.
        throw new IllegalArgumentException("Unknown int value " + aValue);
    }

    public static TimerId fromString(String aValue) {
        for (TimerId timerId : values()) {
            // Matching ignores case, so "PayWall_Timer" resolves to PAY_WALL_TIMER. A null
            // argument matches nothing and throws.
            if (timerId.mStrValue.equalsIgnoreCase(aValue)) {
                return timerId;
            }
        }
        throw new IllegalArgumentException("Unknown string value " + aValue);
    }
}
