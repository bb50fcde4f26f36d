/*
 * Checks the launcher against the bundled song list and the Realm. It covers which songs and
 * recordings appear and how song rows look. It checks that tapping a song opens MainActivity with
 * that Result, and that singing through MainActivity saves a recording that shows on the launcher
 * once it resumes.
 */
package com.ixnenex.singkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.Modele.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class HomeActivityTest extends AppTest {

    @Test
    public void startShowsSongsAndRecordings() throws Exception {
        // The recording is saved before the launcher is built, so the recordings list starts with
        // one row.
        record("Ma chanson", "2026-01-01, 10:00", "walo");
        HomeActivity home = home();
        assertEquals("La Vie en rose", text(row(home, R.id.songs, 0), R.id.textdessinktba));
        assertEquals("Ma chanson", text(row(home, R.id.recordings, 0), R.id.marec));
    }

    @Test
    public void songRowsShowNameImageBadgeAndBanners() {
        HomeActivity home = home();
        View newSong = row(home, R.id.songs, 0);
        TextView name = (TextView) newSong.findViewById(R.id.textdessinktba);
        // The legacy typeface shadow keeps the asset path the font was loaded from.
        assertEquals("fonts/Kite.ttf", ((ShadowLegacyTypeface) Shadow.extract(name.getTypeface()))
                .getFontDescription().getFamilyName());
        assertNotNull(((android.widget.ImageView) newSong.findViewById(R.id.img_recycler)).getDrawable());
        // Song 0 is flagged new and shows the badge; song 1 is not, and hides it.
        assertEquals(View.VISIBLE, newSong.findViewById(R.id.imgnews).getVisibility());
        assertEquals(View.GONE, row(home, R.id.songs, 1).findViewById(R.id.imgnews).getVisibility());
        // Positions 2 and 9 hold banners instead of songs, so the adapter reports 11 rows in all.
        assertTrue(row(home, R.id.songs, 2) instanceof AdView);
        assertTrue(row(home, R.id.songs, 9) instanceof AdView);
        assertEquals(11, ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.songs))
                .getAdapter().getItemCount());
    }

    @Test
    public void tappingASongOpensItsSingScreen() {
        HomeActivity home = home();
        row(home, R.id.songs, 1).performClick();
        Intent sing = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sing.getComponent().getClassName());
        Result song = (Result) sing.getSerializableExtra("resultat");
        // Position 1 is the second song, so the Result passed on must carry that song's fields
        // unchanged, including news 1.
        assertEquals("Les Champs-Élysées", song.getname());
        assertEquals("https://media.singkaraoke.example/songs/les-champs-elysees.mp3", song.geturl());
        assertEquals("https://media.singkaraoke.example/images/les-champs-elysees.jpg", song.getimage());
        assertEquals(1, song.getnews());
    }

    @Test
    public void singingRecordsAndSavesTheRecording() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        row(home.get(), R.id.songs, 0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        String url = "https://media.singkaraoke.example/songs/la-vie-en-rose.mp3";
        // Registering the url lets the shadow player accept it as a data source and prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo());
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player MainActivity creates, which the activity keeps in a
        // private field.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        MainActivity sing = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("La Vie en rose", text(sing.getWindow().getDecorView(), R.id.textdessinktba));

        sing.findViewById(R.id.playPauseButton).performClick();
        // Runs the posted prepare callback, so onPrepared starts playback.
        idle();
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Dates taken before and after the stop click bracket the saved one, so the test still
        // holds if the minute changes in between.
        String before = DateFormat.format("yyyy-MM-dd, HH:mm", System.currentTimeMillis()).toString();
        sing.findViewById(R.id.playPauseButton).performClick();
        String after = DateFormat.format("yyyy-MM-dd, HH:mm", System.currentTimeMillis()).toString();

        EnregisObject saved = realm.where(EnregisObject.class).findFirst();
        assertEquals("La Vie en rose", saved.getTitle());
        assertEquals("https://media.singkaraoke.example/images/la-vie-en-rose.jpg", saved.getImg());
        assertEquals(sing.getExternalFilesDir(null), new File(saved.getLien()).getParentFile());
        assertTrue(saved.getDate().equals(before) || saved.getDate().equals(after));
        assertEquals("walo", saved.getNote());
        // emptyRealm left no recordings, so the count plus one gives id 1.
        assertEquals(1, saved.getId());
        assertTrue(sing.isFinishing());
        // Pausing and resuming runs onResume, which redraws the list with the new recording.
        home.pause().resume();
        assertEquals("La Vie en rose", text(row(home.get(), R.id.recordings, 0), R.id.marec));
    }
}
