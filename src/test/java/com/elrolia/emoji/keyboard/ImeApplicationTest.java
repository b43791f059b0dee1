/*
 * Checks that starting the application initializes its singleton, Fabric, Fresco and the ad
 * helper. It also checks that a first start sets New_User_V_218 in the app's private preferences.
 * The second test builds another ImeApplication by hand. It attaches the base context through
 * reflection because attachBaseContext is protected, seeds firstGuideUser, and runs onCreate. It
 * expects the user not to be marked new.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import com.elnetro.adloadhelper.AdLoadingHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeApplicationTest {

    @Test
    public void startUpRunsEveryPart() {
        ImeApplication app = (ImeApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ImeApplication.getInstance());
        assertTrue(Fabric.isInitialized());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(Fresco.getImagePipeline());
        assertSame(app, AdLoadingHelper.getInstance().application);
        assertTrue(app.getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE)
                .getBoolean("New_User_V_218", false));
    }

    @Test
    public void aUserWithAnyFlagIsNotMarkedNew() {
        ImeApplication app = new ImeApplication();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE);
        // clear removes the New_User_V_218 flag that the Robolectric-started application already
        // wrote, so only this onCreate's result is checked.
        prefs.edit().clear().putBoolean("firstGuideUser", true).commit();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class,
                        RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        // The static firstGuideUser is expected to be loaded from the seeded preference during
        // onCreate.
        assertTrue(ImeApplication.firstGuideUser);
        assertFalse(prefs.getBoolean("New_User_V_218", false));
    }
}
