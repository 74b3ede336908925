package com.zaldelix.ctr;

import org.robolectric.Robolectric;

/** Starts the game as a device does, whose runtime has a default uncaught-exception handler. */
public class Device {
    public static CtrApp startGame() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        return Robolectric.buildActivity(CtrApp.class).setup().get();
    }
}
