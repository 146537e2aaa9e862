/*
 * Starts the app as the launcher would: it resolves the launch intent from the manifest, loads
 * that activity class by name and builds it with Robolectric. It then checks that it is the home
 * screen, with its start and settings buttons and a first run recorded.
 */
package com.nortalia.stickers.picchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher entry of the manifest brings up the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherEntryBringsUpTheHomeScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest at run time, so the cast to an Activity class
        // cannot be checked, hence the suppressed warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(home instanceof SnapHomeScreen);
        assertTrue(home.findViewById(R.id.start_button).isShown());
        assertNotNull(home.findViewById(R.id.setting_button));
        // Fresh preferences hold no counter, read as 0, and one launch stores 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("appRunCounter", 0));
        System.out.println("PicChat Stickers is up: " + launcher.getSimpleName() + " shows its start view, run #1");
    }
}
