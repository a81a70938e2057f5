/*
 * Checks doctor search: the search form opened from Home, the result list for a chosen
 * specialization or city, the green mark on a verified doctor's row, and what happens with an
 * empty form or a search that finds nobody. Helpers log in with one account, open the form and
 * follow its Search button to the results, waiting for each background request.
 */
package com.vellalio.docdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends Screens {

    private static Activity searchHome() {
        Activity home = login("9800000002", "vikram123");
        click(home, "Search doctors");
        Activity searchHome = next(home);
        // Waiting here lets the form's own background load finish before a test touches its
        // spinner.
        settle();
        return searchHome;
    }

    private static ListView results(Activity searchHome) {
        click(searchHome, "Search");
        Activity search = next(searchHome);
        settle();
        return (ListView) search.findViewById(R.id.searchListView);
    }

    @Test
    public void searchListsTheMatchingDoctorsVerifiedInGreen() {
        Activity searchHome = searchHome();
        ((Spinner) searchHome.findViewById(R.id.editSs)).setSelection(1);
        // Idling lets the spinner selection take effect before Search reads it. That entry matches
        // exactly one doctor.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = results(searchHome);

        ListAdapter found = list.getAdapter();
        assertEquals(1, found.getCount());
        View row = found.getView(0, null, list);
        assertEquals("Dr. Asha Rao, asha.rao@mail.example", ((TextView) row.findViewById(R.id.srName)).getText());
        // The mobile line joins two numbers with " , ".
        assertEquals("9800000001 , 9800000011", ((TextView) row.findViewById(R.id.srMobile)).getText());
        assertEquals("Kolkata, West Bengal, 700016", ((TextView) row.findViewById(R.id.srDescription)).getText());
        // Opaque green marks a verified doctor's row.
        assertEquals(0xFF00FF00, ((ColorDrawable) row.findViewById(R.id.layoutColor).getBackground()).getColor());
    }

    @Test
    public void unverifiedDoctorIsNotGreen() {
        Activity searchHome = searchHome();
        type(searchHome, R.id.editScity, "Mumbai");
        // Passing a null parent to getView still builds a full row.
        View row = results(searchHome).getAdapter().getView(0, null, null);
        assertEquals("Dr. Vikram Mehta, vikram.mehta@mail.example", ((TextView) row.findViewById(R.id.srName)).getText());
        // An unverified doctor's row is left with no background at all, not a different color.
        assertNull(row.findViewById(R.id.layoutColor).getBackground());
    }

    @Test
    public void searchNeedsOneFieldAndMayFindNobody() {
        Activity searchHome = searchHome();
        click(searchHome, "Search");
        // With every field empty, the form shows this toast before any request and starts nothing.
        assertEquals("Please fill one field", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(searchHome).getNextStartedActivity());

        type(searchHome, R.id.editSname, "Nobody");
        // With no match, the result screen still opens but sets no adapter on its list.
        assertNull(results(searchHome).getAdapter());
    }
}
