/*
 * Covers launch and Home: Login when no login is remembered, a retry-or-exit dialog without
 * network, the Home menu, logout and the double back press. The no-network test builds Splash
 * itself rather than calling start, because start expects a next screen to follow.
 */
package com.vellalio.docdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndHomeTest extends Screens {

    @Test
    public void startWithoutStoredLoginOpensLogin() {
        assertEquals(Login.class, start().getClass());
    }

    @Test
    public void startWithoutNetworkAsksToRetryOrExit() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Splash finds no connection and shows its dialog instead of
        // moving on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Internet Connection Required", shadowOf(dialog).getMessage().toString());
        // The positive button retries: Splash finishes and starts itself again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        // The network is still absent, so the second Splash shows the same dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button exits: Splash finishes and starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void homeMenuOpensEachScreen() {
        Activity home = login("9800000001", "asha123");
        // The banner view shows Ad once loadAd has run, so this checks that Home asked for an ad.
        assertEquals("Ad", text(home, R.id.adViewHome));
        String[] labels = {"News", "Join group", "Events", "Profile", "Search doctors"};
        Class<?>[] screens = {News.class, Joingroup.class, Events.class, Profile.class, SearchHome.class};
        for (int i = 0; i < labels.length; i++) {
            click(home, labels[i]);
            // Each click starts one screen, and next removes its intent, so the following label is
            // checked against its own intent.
            Activity screen = next(home);
            assertEquals(screens[i], screen.getClass());
        }
        // Waits for the background work the opened screens started, so that it finishes before the
        // test ends.
        settle();
    }

    @Test
    public void logoutForgetsTheLogin() {
        Activity home = login("9800000001", "asha123");
        // Starting again while logged in opens Home with the stored mobile.
        assertEquals("9800000001", start().getIntent().getStringExtra("ID"));

        click(home, "Logout");
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class, next(home).getClass());
        // A second Logout on the same Home also opens Login.
        click(home, "Logout");
        assertEquals(Login.class, next(home).getClass());
        // Logout cleared the stored login, so a fresh start opens Login.
        assertEquals(Login.class, start().getClass());
    }

    @Test
    public void backTwiceLeavesForTheLauncher() {
        Activity home = login("9800000001", "asha123");
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The first back press only warns and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        // The second back press starts the launcher's home screen instead of finishing Home.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }
}
