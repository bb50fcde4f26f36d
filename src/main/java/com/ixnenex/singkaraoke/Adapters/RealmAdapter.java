/*
 * Shows saved recordings (EnregisObject) from Realm as cards with a title, a note and a date
 * followed by the time relative to when the adapter was built. Tapping a card opens
 * myKaraokeDetail with the recording's fields, but only if its file still exists. The remove
 * button deletes the file, pauses the shared MediaPlayer if it is playing, deletes the matching
 * Realm row in a transaction and updates the list. Items and the item count come from the Realm
 * adapter held by the RealmRecyclerViewAdapter superclass, so the list is empty until that adapter
 * is set.
 */
package com.ixnenex.singkaraoke.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.R;
import com.ixnenex.singkaraoke.Realm.RealControler;
import com.ixnenex.singkaraoke.myKaraokeDetail;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RealmAdapter extends RealmRecyclerViewAdapter<EnregisObject> {

    final Context context;
    private Realm realm;
    public Typeface font;
    /**
     * date is the fixed "now" taken at construction; date1 is reused as scratch space by every
     * bind.
     */
    public Date date, date1;
    /**
     * Static, so it is shared across instances; this class only reads it, to pause playback before
     * a delete.
     */
    public static MediaPlayer m;
    public SimpleDateFormat formatter;


    public RealmAdapter(Context context) {
        this.context = context;
        font = Typeface.createFromAsset(
                context.getAssets(), "fonts/Kite.ttf");
        formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        // récupération de date courant:
        Calendar calendar = Calendar.getInstance();
        // Formatting the current time and parsing it back drops the seconds, so "now" has the same
        // minute precision as the stored dates; if parsing fails, date stays null.
        String d = DateFormat.format("yyyy-MM-dd, HH:mm",
                calendar).toString();
        try {
            date = formatter.parse(d);
        } catch (ParseException e) {

        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_mykaraoke, parent,
                                false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        // Kept in a field so the remove handler, which runs later, can use it.
        realm = RealControler.getInstance().getRealm();
        final EnregisObject recording = getItem(position);
        final CardViewHolder holder = (CardViewHolder) viewHolder;
        holder.itemView.setId(position);

        holder.title.setTypeface(font);
        holder.title.setText(recording.getTitle());

        // set date
        holder.date.setTypeface(font);

        // getNote() must not be null. "walo" hides the note frame, "encours" shows the placeholder
        // "...", and any other value is shown as the note text.
        if (recording.getNote().equals("walo")) {
            holder.framenote.setVisibility(View.GONE);
        } else if (recording.getNote().equals("encours")) {

            holder.framenote.setVisibility(View.VISIBLE);
            holder.textnote.setText("...");
            holder.textnote.setTypeface(font);
        } else {
            holder.textnote.setTypeface(font);
            holder.framenote.setVisibility(View.VISIBLE);
            holder.textnote.setText(recording.getNote());
        }


        // If parsing fails, date1 keeps the value from an earlier bind, or null on the first one.
        try {
            date1 = formatter.parse(recording.getDate());
        } catch (ParseException e) {

        }
        // Because the minimum resolution is one day, a recording from three days before the
        // adapter was built reads "3 days ago", and one from the same day reads "Today".
        final String datetext = recording.getDate() + " (" +
                DateUtils.getRelativeTimeSpanString(date1.getTime(),
                        date.getTime(), DateUtils.DAY_IN_MILLIS)
                + ")";
        holder.date.setText(datetext);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File file =
                        new File(recording.getLien());
                // The detail screen opens only when the file at getLien() exists; otherwise a long
                // toast is shown.
                if (file.exists()) {
                    Intent i = new Intent(context, myKaraokeDetail.class);
                    // The extra "MyArray" holds six entries in a fixed order: image, file path,
                    // title, id as text, note and the displayed date text.
                    String[] mytable = {recording.getImg(),
                            recording.getLien(),
                            recording.getTitle(),
                            recording.getId() + "",
                            recording.getNote(),
                            datetext};
                    Bundle bun = new Bundle();
                    bun.putStringArray("MyArray", mytable);
                    i.putExtras(bun);
                    // The flag is needed because context may not be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                } else {
                    Toast.makeText(context, R.string.fnexistepas, Toast.LENGTH_LONG).show();
                }

            }
        });


        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file =
                        new File(recording.getLien());
                // The file is deleted before the database row, and the result of delete() is
                // ignored.
                if (file.exists()){
                    file.delete();
                }
                if ((m != null) && m.isPlaying())
                {m.pause();}
                // Realm writes must happen inside a transaction; the query and the removal both
                // run between begin and commit.
                realm.beginTransaction();

                RealmResults<EnregisObject> messageobj =
                        realm.where(EnregisObject.class)
                                .equalTo("lien", recording.getLien())
                                .findAll();
                // Only the last match is deleted, so if several rows share the same path, the
                // others remain.
                messageobj.removeLast();

                realm.commitTransaction();

                // Removes this row, then rebinds every following row with its new position.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }

        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 until the superclass's Realm adapter has been set.
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView title, date, textnote;
        public Button remove;
        public ToggleButton playpauseb;
        public FrameLayout framenote;


        public CardViewHolder(View itemView) {
            super(itemView);

            playpauseb = (ToggleButton) itemView.findViewById(R.id.playPauseButton);

            title = (TextView) itemView.findViewById(R.id.marec);
            remove = (Button) itemView.findViewById(R.id.remove);
            date = (TextView) itemView.findViewById(R.id.date);
            framenote =  (FrameLayout) itemView.findViewById(R.id.framenote);
            textnote =  (TextView) itemView.findViewById(R.id.textnote);

        }
    }
}
