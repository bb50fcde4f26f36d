/*
 * Builds the launcher from two RecyclerViews. The top list is filled once from a JSON asset parsed
 * into Result songs. The bottom list shows every EnregisObject in the shared Realm through a
 * RealmAdapter wrapped around a live RealmEnreAdapter. The recordings adapter is kept in a field
 * so onResume can redraw it after the sing screen saves a recording and finishes.
 */
package com.ixnenex.singkaraoke;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnenex.singkaraoke.Adapters.Adapteranim;
import com.ixnenex.singkaraoke.Adapters.RealmAdapter;
import com.ixnenex.singkaraoke.Adapters.RealmEnreAdapter;
import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.Modele.Result;
import com.ixnenex.singkaraoke.Realm.RealControler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Launcher: the songs from assets/songs.json above the recordings saved in Realm.
 */
public class HomeActivity extends AppCompatActivity {

    private RealmAdapter recordings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        RecyclerView songs = (RecyclerView) findViewById(R.id.songs);
        songs.setLayoutManager(new LinearLayoutManager(this));
        songs.setAdapter(new Adapteranim(this, readSongs()));

        recordings = new RealmAdapter(this);
        // The true flag asks the Realm adapter to update itself automatically from the live
        // results.
        recordings.setRealmAdapter(new RealmEnreAdapter(this, RealControler.getInstance().getRealm()
                .where(EnregisObject.class).findAll(), true));
        RecyclerView list = (RecyclerView) findViewById(R.id.recordings);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(recordings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the recordings each time the screen comes back, such as after MainActivity has
        // added one.
        recordings.notifyDataSetChanged();
    }

    // Entries left blank stand at the banner positions.
    private List<Result> readSongs() {
        List<Result> songs = new ArrayList<>();
        try (InputStream in = getAssets().open("songs.json")) {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one string.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                // Missing text fields become empty strings, and a missing news value defaults to
                // 1, which is not the new-song value.
                songs.add(new Result(song.optString("name"), song.optString("url"),
                        song.optString("image"), song.optInt("news", 1)));
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed asset stops onCreate with an exception rather than showing an
            // empty list.
            throw new IllegalStateException(e);
        }
        return songs;
    }
}
