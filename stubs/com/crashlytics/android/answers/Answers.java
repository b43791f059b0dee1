// Stand-in for Answers (com.crashlytics.android.answers.Answers): custom events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    /**
     * Works without Fabric.with, unlike the real getInstance.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event " + event);
    }
}
