/*
 * Drives the app end to end under Robolectric. It opens the launcher, taps the first song, and
 * lets MainActivity record and save it. It then returns to the launcher, draws the whole window
 * into a PNG and prints the visible text. Native graphics mode makes drawing produce real pixels,
 * and the qualifiers fix the screen size used for layout.
 */
package com.ixnenex.singkaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the launcher, then one song sung and saved, back on the
 * launcher. Saves the screen as target/launch.png and prints the texts it shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView songs = (RecyclerView) home.get().findViewById(R.id.songs);
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent sing = shadowOf(home.get()).getNextStartedActivity();
        // The shadow player needs media info for the song's url before the sing screen can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((com.ixnenex.singkaraoke.Modele.Result)
                sing.getSerializableExtra("resultat")).geturl()), new ShadowMediaPlayer.MediaInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, sing).setup().get();
        main.findViewById(R.id.playPauseButton).performClick();
        // Lets the posted prepare callback run, so the song starts before the second click stops
        // and saves it.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.playPauseButton).performClick();
        // Pause and resume trigger the launcher's onResume, and the idle that follows runs pending
        // main-looper tasks before drawing.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = home.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen);
    }

    private static void print(View view) {
        // A view that is GONE or INVISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
