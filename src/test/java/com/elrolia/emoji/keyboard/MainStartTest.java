package com.elrolia.emoji.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.elrolia.emoji.keyboard.utils.ImeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void smoke() throws Exception {
        MainShowActivity activity = MainScreens.start().get();
        assertTrue(ImeState.pipInfoShown);
        for (int i = 0; i < 6; i++) {
            Fragment f = MainScreens.showTab(activity, i);
            assertNotNull("tab " + i, f);
            assertNotNull("tab " + i, f.getView());
        }
    }
}
