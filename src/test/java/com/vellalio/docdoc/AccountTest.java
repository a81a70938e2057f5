/*
 * Drives registration, login, logout and the two credential changes through the app's screens, and
 * checks the toast, field error or next screen that each one produces. Every test uses helpers
 * inherited from Screens. Those helpers start the app from Splash, type into fields, click
 * controls by their label and follow started screens. They call settle after any step that talks
 * to the server, so the results are in place before they are read. A new Backend is built before
 * each test, so a registration or a changed mobile in one test never carries into another.
 */
package com.vellalio.docdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Screens {

    /**
     * Starts on a Login screen, follows its register link, fills every field and submits, then
     * waits for the request. Callers read the toast or the next screen themselves. The password
     * typed here is the one later used to log in with the registered mobile.
     */
    private static Activity register(Activity login, String mobile) {
        click(login, "New here? Register");
        Activity register = next(login);
        type(register, R.id.editFirstName, "Meera");
        type(register, R.id.editLastName, "Iyer");
        type(register, R.id.editMobile, mobile);
        type(register, R.id.editPassword, "meera123");
        type(register, R.id.editEmail, "meera+docs@mail.example");
        type(register, R.id.editCity, "Chennai");
        click(register, "Register");
        settle();
        return register;
    }

    @Test
    public void registeredDoctorCanLogIn() {
        Activity register = register(start(), "9800000003");
        assertEquals("Login to Proceed", ShadowToast.getTextOfLatestToast());
        // A successful registration sends the user on to Login rather than straight to Home.
        assertEquals(Login.class, next(register).getClass());
        // Logging in with the new mobile shows that the record was stored, and the email in the
        // profile shows that it came back from the server.
        Activity profile = profile(login("9800000003", "meera123"));
        assertEquals("meera+docs@mail.example", text(profile, R.id.editEmail));
    }

    @Test
    public void registeringATakenMobileFailsAfterAFailedLogin() {
        // A refused login on the same Login screen comes first, so the registration below runs
        // from a screen that has already shown an error.
        Activity login = start();
        type(login, R.id.editID, "9800000001");
        type(login, R.id.editPassword, "wrong");
        click(login, "Login");
        settle();
        Activity register = register(login, "9800000001");
        assertEquals("Problem in Registration", ShadowToast.getTextOfLatestToast());
        // Null means the register screen started nothing, so the user stays there after the
        // failure.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerFlagsTheFirstMissingFieldAndLinksBack() {
        // Validation runs before any request, so no settle is needed here: only the first empty
        // field in form order is flagged, first name but not last name.
        Activity register = start();
        click(register, "New here? Register");
        register = next(register);
        click(register, "Register");
        assertNotNull(error(register, R.id.editFirstName));
        assertNull(error(register, R.id.editLastName));

        type(register, R.id.editFirstName, "Meera");
        type(register, R.id.editLastName, "Iyer");
        // A five-digit mobile is still refused, with the error on the mobile field, even after
        // both names are filled.
        type(register, R.id.editMobile, "98000");
        click(register, "Register");
        assertNotNull(error(register, R.id.editMobile));
        assertNull(shadowOf(register).getNextStartedActivity());

        click(register, "Registered already? Login");
        assertEquals(Login.class, next(register).getClass());
    }

    @Test
    public void loginIsKeptForTheNextStart() {
        // The returned Home is discarded; only the remembered login matters for the start that
        // follows.
        login("9800000002", "vikram123");
        Activity home = start();
        assertEquals(Home.class, home.getClass());
        // The restarted Home receives the logged-in mobile as its ID extra, read from the stored
        // login.
        assertEquals("9800000002", home.getIntent().getStringExtra("ID"));
    }

    @Test
    public void loginRefusesWrongDetails() {
        Activity login = start();
        type(login, R.id.editID, "98000");
        click(login, "Login");
        // Unlike registration, the login form flags both bad fields at once: a five-digit ID and
        // an empty password.
        assertNotNull(error(login, R.id.editID));
        assertNotNull(error(login, R.id.editPassword));

        type(login, R.id.editID, "9800000001");
        type(login, R.id.editPassword, "wrong");
        click(login, "Login");
        settle();
        // Well-formed but wrong details reach the server, and the refusal comes back as this
        // toast.
        assertEquals("Enter correct details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login stores nothing, so a fresh start still opens Login.
        assertEquals(Login.class, start().getClass());
    }

    /**
     * Logs in with a known account, opens its Profile, clicks the named link and returns the
     * screen that the click started.
     */
    private static Activity fromProfile(String link) {
        Activity profile = profile(login("9800000001", "asha123"));
        click(profile, link);
        return next(profile);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        Activity change = fromProfile("Change password");
        type(change, R.id.foldpassword, "asha123");
        type(change, R.id.fnewpassword, "asha456");
        click(change, "Change password");
        settle();
        assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
        // A successful change opens a screen with Logout. Logging out there returns to Login,
        // where the login helper only passes if the new password is accepted.
        Activity home = next(change);
        click(home, "Logout");
        login(next(home), "9800000001", "asha456");
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        Activity change = fromProfile("Change password");
        click(change, "Change password");
        // Both empty fields are flagged before anything is sent.
        assertNotNull(error(change, R.id.foldpassword));
        assertNotNull(error(change, R.id.fnewpassword));

        type(change, R.id.foldpassword, "wrong");
        type(change, R.id.fnewpassword, "asha456");
        click(change, "Change password");
        settle();
        // A wrong old password is refused by the server, and no screen opens.
        assertEquals("Not Changed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void changedMobileIsTheOneThatLogsIn() {
        Activity change = fromProfile("Change mobile");
        type(change, R.id.CMpassword, "asha123");
        type(change, R.id.CMnewmobile, "9800000009");
        click(change, "Change mobile");
        settle();
        assertEquals("Mobile Number Changed", ShadowToast.getTextOfLatestToast());
        // After the change the next screen is Login. Logging in with the new mobile reaches Home,
        // whose ID extra is that new mobile.
        assertEquals("9800000009", login(next(change), "9800000009", "asha123").getIntent().getStringExtra("ID"));
        // The remembered login also carries the new mobile into a fresh start.
        assertEquals("9800000009", start().getIntent().getStringExtra("ID"));
    }

    @Test
    public void mobileChangeNeedsThePassword() {
        Activity change = fromProfile("Change mobile");
        click(change, "Change mobile");
        assertNotNull(error(change, R.id.CMpassword));
        // Both fields are checked before any request, as with the password change.
        assertNotNull(error(change, R.id.CMnewmobile));

        type(change, R.id.CMpassword, "wrong");
        type(change, R.id.CMnewmobile, "9800000009");
        click(change, "Change mobile");
        settle();
        // The new mobile alone is not enough: a wrong password gives the same toast as a failed
        // password change.
        assertEquals("Not Changed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}
