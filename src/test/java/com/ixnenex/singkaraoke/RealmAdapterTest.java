/*
 * Checks the recordings list on the launcher. It covers how each note state is shown on a row and
 * that tapping a row opens the detail screen only when its file still exists. It also checks that
 * the remove button deletes both the file and the Realm row and keeps the list in order.
 */
package com.ixnenex.singkaraoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.ixnenex.singkaraoke.Modele.EnregisObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class RealmAdapterTest extends AppTest {

    /**
     * Computed once when the class loads, two days before now, so rows show it followed by "(2
     * days ago)".
     */
    private static final String TWO_DAYS_AGO = DateFormat.format("yyyy-MM-dd, HH:mm",
            System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).toString();

    @Test
    public void rowsShowTitleDateAndNoteState() throws Exception {
        record("Bella", TWO_DAYS_AGO, "walo");
        record("Je veux", TWO_DAYS_AGO, "encours");
        record("Papaoutai", TWO_DAYS_AGO, "4");
        HomeActivity home = home();
        View walo = row(home, R.id.recordings, 0);
        assertEquals("Bella", text(walo, R.id.marec));
        assertEquals(TWO_DAYS_AGO + " (2 days ago)", text(walo, R.id.date));
        // A walo note hides the note frame, an encours note shows "...", and a numeric note shows
        // the frame with that mark.
        assertEquals(View.GONE, walo.findViewById(R.id.framenote).getVisibility());
        assertEquals("...", text(row(home, R.id.recordings, 1), R.id.textnote));
        View noted = row(home, R.id.recordings, 2);
        assertEquals(View.VISIBLE, noted.findViewById(R.id.framenote).getVisibility());
        assertEquals("4", text(noted, R.id.textnote));
    }

    @Test
    public void tapOpensDetailWhenTheFileExistsElseToasts() throws Exception {
        EnregisObject kept = record("Bella", TWO_DAYS_AGO, "walo");
        EnregisObject lost = record("Je veux", "2026-01-01, 10:00", "walo");
        HomeActivity home = home();
        // The file is deleted after the launcher is built, so the row still appears and the check
        // happens at tap time.
        new File(lost.getLien()).delete();

        row(home, R.id.recordings, 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(myKaraokeDetail.class.getName(), detail.getComponent().getClassName());
        // The extras are image, file path, title, id as text, note, and the date with its suffix.
        // Bella was recorded first, so its id is 1.
        assertArrayEquals(new String[] {kept.getImg(), kept.getLien(), "Bella", "1", "walo",
                TWO_DAYS_AGO + " (2 days ago)"}, detail.getStringArrayExtra("MyArray"));

        row(home, R.id.recordings, 1).performClick();
        assertEquals(home.getString(R.string.fnexistepas), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeDeletesFileAndRow() throws Exception {
        record("Bella", TWO_DAYS_AGO, "walo");
        EnregisObject middle = record("Je veux", TWO_DAYS_AGO, "walo");
        record("Papaoutai", TWO_DAYS_AGO, "walo");
        HomeActivity home = home();
        row(home, R.id.recordings, 1).findViewById(R.id.remove).performClick();
        // Advances the main looper by one second so delayed work from the click runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(new File(middle.getLien()).exists());
        assertEquals(2, realm.where(EnregisObject.class).findAll().size());
        assertEquals("Bella", text(row(home, R.id.recordings, 0), R.id.marec));
        assertEquals("Papaoutai", text(row(home, R.id.recordings, 1), R.id.marec));

        // With two rows left, six more make eight, at positions 0 to 7.
        for (int i = 0; i < 6; i++) {
            record("Song " + i, TWO_DAYS_AGO, "walo");
        }
        home = home();
        row(home, R.id.recordings, 7).findViewById(R.id.remove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recordings);
        // Removing the last row at position 7 leaves seven, so the list must still reach the new
        // last row at position 6.
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }
}
