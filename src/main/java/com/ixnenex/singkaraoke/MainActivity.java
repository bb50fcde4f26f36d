/*
 * Runs one sing session. onCreate reads the chosen Result from the intent and shows its name and
 * image, and each toggle click calls start or stop according to the new checked state. start
 * streams the song into a MediaPlayer that begins in onPrepared while a MediaRecorder writes the
 * microphone to a new file. stop ends both, stores an EnregisObject for that file in the shared
 * Realm, and finishes. The player, recorder and outputFile fields carry the session from start to
 * stop.
 */
package com.ixnenex.singkaraoke;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.Modele.Result;
import com.ixnenex.singkaraoke.Realm.RealControler;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Sing screen for the song in the extra "resultat": the toggle plays the song while the
 * microphone is recorded into a file of the app; toggling again saves the recording in Realm.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener {
    private Result song;
    private ToggleButton toggle;
    private MediaPlayer player;
    private MediaRecorder recorder;
    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        song = (Result) getIntent().getSerializableExtra("resultat");
        TextView name = (TextView) findViewById(R.id.textdessinktba);
        name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kite.ttf"));
        name.setText(song.getname());
        Picasso.with(this).load(song.getimage()).placeholder(R.drawable.fondrecycler)
                .into((ImageView) findViewById(R.id.img_recycler));
        toggle = (ToggleButton) findViewById(R.id.playPauseButton);
        toggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isChecked already reflects this click, so a checked toggle means playback was just
        // requested.
        if (toggle.isChecked()) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        player = new MediaPlayer();
        try {
            player.setDataSource(song.geturl());
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(this);
        // Preparing asynchronously keeps the UI thread free. Playback begins only in onPrepared,
        // so the recorder below may start before the music does.
        player.prepareAsync();

        // The name comes from the current time in milliseconds, so each session writes a fresh
        // .m4a file in the app's external files directory.
        outputFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    private void stop() {
        player.stop();
        player.release();
        // Stopping the recorder completes the file before its path is stored below.
        recorder.stop();
        recorder.release();

        Realm realm = RealControler.getInstance().getRealm();
        realm.beginTransaction();
        // The count is taken before the new object exists, so with two saved recordings the new
        // one gets id 3.
        int id = realm.where(EnregisObject.class).findAll().size() + 1;
        EnregisObject recording = realm.createObject(EnregisObject.class);
        recording.setId(id);
        recording.setTitle(song.getname());
        recording.setImg(song.getimage());
        recording.setLien(outputFile.getAbsolutePath());
        recording.setDate(DateFormat.format("yyyy-MM-dd, HH:mm", Calendar.getInstance()).toString());
        // Every new recording starts in the not-sent state.
        recording.setNote("walo");
        realm.commitTransaction();
        finish();
    }
}
