/*
 * Exercises the detail screen of one recording, always opened by tapping the first row on the
 * launcher. It covers how each note state is shown and playback with pause, seek and end of track.
 * It also covers playing a missing file, removal, sharing, and sending for rating with its upload
 * and Realm change. Further tests cover the refusal while another recording is being rated, a
 * failed upload, the offline notice, and push messages reaching the app's messaging service.
 * Uploads and rating entries are written as files below the temporary folder named by the
 * firebase.dir property.
 */
package com.ixnenex.singkaraoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnenex.singkaraoke.FirebaseReceiver.MyFirebaseMessagingService;
import com.ixnenex.singkaraoke.Modele.EnregisObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;

public class myKaraokeDetailTest extends AppTest {

    /**
     * Fresh for each test; the send test points firebase.dir at it and reads uploads and entries
     * back from its subfolders.
     */
    @Rule
    public TemporaryFolder firebase = new TemporaryFolder();

    /**
     * Reads a view by id from the whole activity, beside the inherited overload that reads within
     * a row.
     */
    private static String text(myKaraokeDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int visibility(myKaraokeDetail detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    /** The detail screen of a three-minute recording that the player can play. */
    private myKaraokeDetail openPlayableDetail() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        // 180000 ms gives a three-minute track, and 0 is the preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getLien()),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        return openDetail();
    }

    @Test
    public void showsTheRecordingInEachNoteStateAndUpCloses() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        myKaraokeDetail detail = openDetail();
        assertEquals("Bella", text(detail, R.id.marec));
        // Only the start is fixed, because the relative part in brackets depends on the current
        // day.
        assertTrue(text(detail, R.id.textfihladate).startsWith("Karaoké 2026-01-01, 10:00 ("));
        assertEquals(View.VISIBLE, visibility(detail, R.id.buttonsend));
        assertEquals(View.VISIBLE, visibility(detail, R.id.textsift));
        assertEquals(View.GONE, visibility(detail, R.id.framenote));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // The note is changed on the same object, so the next detail screen reads the new state.
        recording.setNote("encours");
        detail = openDetail();
        assertEquals("...", text(detail, R.id.textnote));
        assertEquals(detail.getString(R.string.textencoure), text(detail, R.id.textinfonote));
        assertEquals(View.GONE, visibility(detail, R.id.buttonsend));

        recording.setNote("2");
        detail = openDetail();
        assertEquals("2", text(detail, R.id.textnote));
        // A mark of 2 picks index 1 of the notes array, so marks count from 1.
        assertEquals(detail.getResources().getStringArray(R.array.notes)[1], text(detail, R.id.textinfonote));
        assertEquals(View.VISIBLE, visibility(detail, R.id.framenote));
    }

    @Test
    public void playsPausesSeeksAndResetsAtTheEnd() throws Exception {
        myKaraokeDetail detail = openPlayableDetail();
        ToggleButton toggle = (ToggleButton) detail.findViewById(R.id.playPauseButton);
        SeekBar bar = (SeekBar) detail.findViewById(R.id.musicSeekBar);

        toggle.performClick();
        // Advancing the looper clock by 125 seconds moves the shadow player to 125 seconds. The
        // sleep and idle then let the bar and time label catch up before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125000));
        Thread.sleep(2000);
        idle();
        assertEquals(125, bar.getProgress() / 1000);
        // 125 seconds is shown as 2 minutes and 05 seconds.
        assertEquals("2:05sec", text(detail, R.id.musicDuration));

        toggle.performClick();
        // Kept to check that this player is released when playback resumes.
        MediaPlayer paused = detail.m;
        // Acts as a user drag to 170 seconds while paused.
        detail.onProgressChanged(bar, 170000, true);
        toggle.performClick();
        idle();
        // Resuming uses a new player that starts from the dragged position, while the paused one
        // has reached END.
        assertEquals(170, detail.m.getCurrentPosition() / 1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // From 170 seconds, a three-minute track ends 10 seconds later; 11 seconds makes sure
        // completion has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(toggle.isChecked());
        // At the end, the toggle is unchecked and the time label is back at zero.
        assertEquals("0:00sec", text(detail, R.id.musicDuration));
        toggle.performClick();
        idle();
        // The next play starts over from the beginning.
        assertEquals(0, detail.m.getCurrentPosition() / 1000);

        MediaPlayer last = detail.m;
        // Destroying the screen must release the last player as well.
        details.get(0).pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void playWithTheFileGoneToastsAndStaysStopped() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        // Makes the shadow player throw when given this path, as a real one would for a missing
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording.getLien()),
                new FileNotFoundException(recording.getLien()));
        myKaraokeDetail detail = openDetail();
        new File(recording.getLien()).delete();
        ToggleButton toggle = (ToggleButton) detail.findViewById(R.id.playPauseButton);
        toggle.performClick();
        idle();
        // The failed start leaves the toggle unchecked and shows the same toast as the launcher's
        // missing-file case.
        assertFalse(toggle.isChecked());
        assertEquals(detail.getString(R.string.fnexistepas), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeDeletesTheRowAndTheFileAndCloses() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        String file = recording.getLien();
        myKaraokeDetail detail = openDetail();
        detail.findViewById(R.id.remove).performClick();
        // The row is looked up by its file path, held in the lien field.
        assertNull(realm.where(EnregisObject.class).equalTo("lien", file).findFirst());
        assertFalse(new File(file).exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareOffersTheFileAsAudio() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        myKaraokeDetail detail = openDetail();
        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(new File(recording.getLien())), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendUploadsTheFileAndMarksItBeingRated() throws Exception {
        System.setProperty("firebase.dir", firebase.getRoot().getPath());
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        myKaraokeDetail detail = openDetail();
        detail.findViewById(R.id.buttonsend).performClick();
        // Sending asks for confirmation first; the positive button starts the upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(detail.Progressdialog.isShowing());

        File[] uploads = new File(firebase.getRoot(), "storage-bucket.example").listFiles();
        assertEquals(1, uploads.length);
        // Upload names are digits followed by the title and .mp3, and the bytes are the
        // recording's own.
        assertTrue(uploads[0].getName().matches("\\d+Bella\\.mp3"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(uploads[0].toPath()));
        assertNotNull(detail.Progressdialog.findViewById(R.id.textView2));
        File[] entries = new File(firebase.getRoot(), "karaokeusers").listFiles();
        JSONObject entry = new JSONObject(new String(Files.readAllBytes(entries[0].toPath()), "UTF-8"));
        // The entry's mac is the upload name without .mp3, for example 123Bella from 123Bella.mp3,
        // and its note is the value from before sending.
        assertEquals(uploads[0].getName().replace(".mp3", ""), entry.getString("mac"));
        assertEquals(recording.getLien(), entry.getString("lien"));
        assertEquals("walo", entry.getString("note"));
        // After the upload, the recording becomes encours and the screen shows "..." for its note.
        assertEquals("encours", recording.getNote());
        assertEquals("...", text(detail, R.id.textnote));
    }

    @Test
    public void sendIsRefusedWhileAnotherIsBeingRated() throws Exception {
        record("Bella", "2026-01-01, 10:00", "walo");
        // A second recording already being rated blocks any new send; the first row, Bella, is the
        // one opened.
        record("Je veux", "2026-01-01, 10:00", "encours");
        myKaraokeDetail detail = openDetail();
        detail.findViewById(R.id.buttonsend).performClick();
        assertEquals(detail.getString(R.string.deja), ShadowToast.getTextOfLatestToast());
        // The refusal comes before the confirmation dialog, so none is created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedUploadDismissesTheDialogAndToasts() throws Exception {
        EnregisObject recording = record("Bella", "2026-01-01, 10:00", "walo");
        myKaraokeDetail detail = openDetail();
        // Deleting the file makes the upload fail after confirmation.
        new File(recording.getLien()).delete();
        detail.findViewById(R.id.buttonsend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(detail.Progressdialog.isShowing());
        assertEquals("Error occured | Erreur survenue", ShadowToast.getTextOfLatestToast());
        // A failed upload leaves the note unchanged.
        assertEquals("walo", recording.getNote());
    }

    @Test
    public void offlineNoticePausesAndReturnsAfterOkButNotOnline() throws Exception {
        myKaraokeDetail detail = openPlayableDetail();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connectivity broadcast while a network is active shows no notice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        detail.findViewById(R.id.playPauseButton).performClick();
        idle();
        // With no active network, the next broadcast counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(detail.m.isPlaying());
        assertFalse(((ToggleButton) detail.findViewById(R.id.playPauseButton)).isChecked());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.okay_bu).performClick();
        assertFalse(notice.isShowing());
        // After OK closes the notice, a showing dialog is again the latest one, since the device
        // is still offline.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushMessagesReachTheServiceWhichIgnoresThem() {
        Context app = RuntimeEnvironment.getApplication();
        // Looks up the service the manifest registers for the messaging action inside this
        // package.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        // An empty message must be handled without an exception.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage());
    }
}
