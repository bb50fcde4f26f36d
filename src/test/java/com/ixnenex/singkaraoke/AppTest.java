/*
 * Base for the app's Robolectric tests. Each test starts with no EnregisObject in the shared
 * Realm, and any detail screens opened through openDetail are torn down afterwards. Helpers add
 * recordings backed by small files and build the launcher. They also force a RecyclerView to lay
 * out so a row can be read or clicked, and open the detail screen by tapping the first recording
 * as a person would.
 */
package com.ixnenex.singkaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.Realm.RealControler;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Runs the app from its launcher, over an empty Realm. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * This is the same Realm the app uses, so records made here are what the screens query.
     */
    protected final Realm realm = RealControler.getInstance().getRealm();
    protected final List<ActivityController<myKaraokeDetail>> details = new ArrayList<>();

    @Before
    public void emptyRealm() {
        RealmResults<EnregisObject> all = realm.where(EnregisObject.class).findAll();
        // Removes from the end of the live results, whose size drops after each removal, until
        // none remain.
        while (all.size() > 0) {
            all.removeLast();
        }
    }

    /** Closes the detail screens, which stay subscribed to EventBus until then. */
    @After
    public void closeDetails() {
        for (ActivityController<myKaraokeDetail> detail : details) {
            // A test may already have destroyed a controller itself, so destroying it twice is
            // skipped.
            if (!detail.get().isDestroyed()) {
                detail.pause().stop().destroy();
            }
        }
    }

    /** A recording in Realm whose file holds a few bytes. */
    protected EnregisObject record(String title, String date, String note) throws IOException {
        // Files are named by title, so two recordings with the same title share one file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        realm.beginTransaction();
        EnregisObject recording = realm.createObject(EnregisObject.class);
        // The count is taken after createObject, so it includes the new object: the first
        // recording gets id 1, matching the ids the app assigns.
        recording.setId(realm.where(EnregisObject.class).findAll().size());
        recording.setTitle(title);
        recording.setImg("https://media.singkaraoke.example/images/" + title + ".jpg");
        recording.setLien(file.getPath());
        recording.setDate(date);
        recording.setNote(note);
        realm.commitTransaction();
        return recording;
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static View row(HomeActivity home, int list, int position) {
        RecyclerView recycler = (RecyclerView) home.findViewById(list);
        // Scrolling first, then measuring and laying out at a fixed 480 by 400 pixels, makes the
        // RecyclerView bind a holder for the wanted position before it is looked up.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 400);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the first recording's detail screen from the launcher's list. */
    protected myKaraokeDetail openDetail() {
        HomeActivity home = home();
        row(home, R.id.recordings, 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        details.add(Robolectric.buildActivity(myKaraokeDetail.class, detail).setup());
        return details.get(details.size() - 1).get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
