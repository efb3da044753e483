package com.norvilor.nurum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits for the app's background work (its init thread) and settles the main looper. */
public final class AppTestHelper {
    private AppTestHelper() {
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
