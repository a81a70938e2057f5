/*
 * Checks the Profile screen and the association details screen it links to. Covered are fields
 * filled from the server after login, an update that shows on the next visit, an update refused
 * once the mobile has changed, and a profile opened with the server gone. Each test logs in, opens
 * Profile through the Screens helper and waits for the background load, so the views are filled
 * before they are read.
 */
package com.vellalio.docdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends Screens {

    @Test
    public void profileShowsTheDoctorAndTheSpecializations() {
        Activity profile = profile(login("9800000001", "asha123"));
        assertEquals("Asha", text(profile, R.id.editFirstName));
        assertEquals("Kolkata", text(profile, R.id.editCity));
        assertEquals("WB1234", text(profile, R.id.editDegreeN));
        assertEquals("1980-05-12", text(profile, R.id.editDate));
        Spinner spec = (Spinner) profile.findViewById(R.id.editS);
        // The spinner holds a header item at position 0 plus the categories from the server, so
        // five items means four categories. The doctor's stored specialization is the one
        // preselected.
        assertEquals(5, spec.getAdapter().getCount());
        assertEquals("Specialization", spec.getItemAtPosition(0));
        assertEquals("Psychiatry", spec.getSelectedItem());
    }

    @Test
    public void profileStaysOpenWhenTheServerCannotBeReached() {
        Activity home = login("9800000001", "asha123");
        // With the server stopped after login, the profile load fails, yet the screen must still
        // open, with empty fields.
        stopBackend();
        Activity profile = profile(home);
        assertEquals("", text(profile, R.id.editFirstName));
    }

    @Test
    public void updatedProfileIsShownNextTime() {
        Activity profile = profile(login("9800000002", "vikram123"));
        type(profile, R.id.editAddress, "#9 Hill Road");
        ((Spinner) profile.findViewById(R.id.editS)).setSelection(3);
        // Idling the main looper lets the pending selection at position 3 take effect before
        // Update reads the spinner.
        shadowOf(Looper.getMainLooper()).idle();
        click(profile, "Update");
        settle();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());

        // Update opens a screen with a Profile button. Opening Profile again reloads from the
        // server, which proves that the address and the specialization were saved.
        profile = profile(next(profile));
        assertEquals("#9 Hill Road", text(profile, R.id.editAddress));
        assertEquals("Dermatology", ((Spinner) profile.findViewById(R.id.editS)).getSelectedItem());
    }

    @Test
    public void updateIsRefusedOnceTheMobileHasChanged() {
        // The profile opened here stays in use after the mobile is changed from another screen.
        Activity profile = profile(login("9800000002", "vikram123"));
        click(profile, "Change mobile");
        Activity change = next(profile);
        type(change, R.id.CMpassword, "vikram123");
        type(change, R.id.CMnewmobile, "9800000008");
        click(change, "Change mobile");
        settle();
        assertEquals(Login.class, next(change).getClass());

        // Updating from that earlier profile can no longer match the account, so the update is
        // refused and no screen opens.
        click(profile, "Update");
        settle();
        assertEquals("not updated", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /**
     * Logs in, opens Profile, follows its association link and waits for the details to load
     * before returning that screen.
     */
    private static Activity association(String mobile, String password) {
        Activity profile = profile(login(mobile, password));
        click(profile, "Association details");
        Activity details = next(profile);
        settle();
        return details;
    }

    @Test
    public void associationDetailsOfTheDoctorsSpecialization() {
        Activity details = association("9800000001", "asha123");
        // The values are the association row that matches this doctor's id and specialization.
        assertEquals("1", text(details, R.id.aiid));
        assertEquals("East", text(details, R.id.aizone));
        assertEquals("Dr. S. Sen", text(details, R.id.aizmember));
        assertEquals("9800000021", text(details, R.id.aizmnumber));
        assertEquals("Dr. P. Das", text(details, R.id.aiipsmember));
        assertEquals("9800000022", text(details, R.id.aiipsmnumber));
    }

    @Test
    public void associationDetailsStayEmptyWhenNoneAreStored() {
        Activity details = association("9800000002", "vikram123");
        // No association row matches this account, so the fields keep their empty text.
        assertEquals("", text(details, R.id.aiid));
        assertEquals("", text(details, R.id.aizone));
    }
}
