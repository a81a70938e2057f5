/*
 * Lets the screen tests run the app in Robolectric as a user would: start at Splash, type, click
 * by label and build each activity that a screen starts. A Backend server is started before each
 * test and stopped after it, so every test begins from the same records. Background requests run
 * on AsyncTask's serial executor and post their results to the main looper. For that reason, tests
 * call settle after any action that talks to the server, and only then read toasts, fields or the
 * next screen.
 */
package com.vellalio.docdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/** Runs the app from Splash against the backend stand-in, as a person would: type, click, follow. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Kept per test so that stopBackend shuts down the server that startBackend opened.
     */
    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        // The port comes from the http.proxyPort system property, which must be set:
        // Integer.getInteger gives null otherwise, and unboxing that null into the int parameter
        // throws.
        backend = new Backend(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the app at its launcher, waits out the splash and returns the screen it opens. */
    static Activity start() {
        // setup takes Splash through create, start and resume. Idling one second of main-looper
        // time then runs work it delayed by up to that long, including starting the next screen.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(splash);
    }

    /** Opens the screen that the given one started last. */
    static Activity next(Activity from) {
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity removes the one it returns. A second call therefore sees an older
        // intent or null, and null makes the lines below throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building the activity with the intent it was started with lets the new screen read
            // extras such as ID.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every AsyncTask started so far has posted its result, then runs the results. */
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task on the serial executor runs only after every task queued before it has
        // finished, so its countdown shows that their background work is done.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // Fails the test if the queued work takes more than 20 seconds.
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The results those tasks posted to the main looper run here, updating views and showing
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the id names an EditText on this screen; any other view fails the cast.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    /** Clicks the control that shows exactly this text. */
    static void click(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case. The
        // loop therefore clicks only the first exact match, then idles the main looper so that the
        // click's effects are visible.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no control " + label);
    }

    /** Logs in from Splash and returns Home. */
    static Activity login(String mobile, String password) {
        return login(start(), mobile, password);
    }

    /** Logs in on this Login screen and returns Home. */
    static Activity login(Activity login, String mobile, String password) {
        // The Home assertion makes any caller fail at login when the credentials are refused.
        type(login, R.id.editID, mobile);
        type(login, R.id.editPassword, password);
        click(login, "Login");
        settle();
        Activity home = next(login);
        assertEquals(Home.class, home.getClass());
        return home;
    }

    /** Opens the Profile from Home and waits for it to load. */
    static Activity profile(Activity home) {
        // settle waits for the profile's background load, so callers can read its fields right
        // away.
        click(home, "Profile");
        Activity profile = next(home);
        settle();
        return profile;
    }
}
