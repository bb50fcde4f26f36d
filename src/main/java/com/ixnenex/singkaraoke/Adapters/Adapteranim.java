/*
 * Feeds a RecyclerView from a list of Result objects and places ad banner rows among them.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only ordinary rows with a Picasso-loaded image, a name in a custom font
 * and a news marker. The dataset and context are static fields set by the constructor and shared
 * by every instance and by the static ViewHolder. A tap starts MainActivity with a copy of the
 * tapped row's Result.
 */
package com.ixnenex.singkaraoke.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnenex.singkaraoke.MainActivity;
import com.ixnenex.singkaraoke.Modele.Result;
import com.ixnenex.singkaraoke.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapteranim extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter instance and the static ViewHolder share one list; each constructor
     * call replaces it, and the last adapter built wins.
     */
    public static List<Result> mDataset;
    private static final int ITEM = 0;
    private static final int BANIERE = 1;

    public static Context cont;


    public Adapteranim(Context c, List<Result> myDataset) {
        mDataset = myDataset;
        cont = c;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever returns ITEM or
        // BANIERE.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v = inflater.inflate(R.layout.item_recycler, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            case BANIERE:
                View bannerView = inflater.inflate(R.layout.item_adview, parent, false);
                viewHolder = new Baniere(bannerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Banner rows need no binding here.
        switch (getItemViewType(pos)) {
            case ITEM:
                ViewHolder vh = (ViewHolder) holder;
                Picasso.with(cont).load(mDataset.get(pos).getimage()).
                        placeholder(R.drawable.fondrecycler).into(vh.img);
                vh.name.setTypeface(
                        Typeface.createFromAsset(cont.getAssets(), "fonts/Kite.ttf"));
                vh.name.setText(mDataset.get(pos).getname());
                // The click handler reads this id back as the index into mDataset.
                vh.itemView.setId(pos);
                // The news marker is shown only when getnews() is 0 and hidden for any other
                // value.
                if (mDataset.get(pos).getnews() == 0) {
                    vh.news.setVisibility(View.VISIBLE);
                } else {
                    vh.news.setVisibility(View.GONE);
                }
                break;
            case BANIERE:
                break;
        }
    }


    public static List<Result> getData() {
        return mDataset;
    }


    @Override
    public int getItemCount() {
        // Banner rows count as positions in this total, so the dataset entries at indices 2, 9 and
        // 20 are never drawn as items.
        return mDataset.size();
    }

    // Ad banners are shown at fixed list positions.
    @Override
    public int getItemViewType(int position) {
        // With 25 results, rows 2, 9 and 20 are banners and the other 22 are items; a list of 2 or
        // fewer results shows no banner.
        return (position == 2 || position == 9 || position == 20) ? BANIERE : ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView name;
        public ImageView news;
        public ImageView img;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.textdessinktba);
            news = (ImageView) v.findViewById(R.id.imgnews);
            img = (ImageView) v.findViewById(R.id.img_recycler);
            v.setOnClickListener(this);
        }

        // The item view id holds its adapter position.
        @Override
        public void onClick(View v) {
            // Reads the static mDataset and cont, so it acts on whatever the most recently built
            // adapter set.
            Intent i = new Intent(cont, MainActivity.class);
            // Builds a fresh Result from the four fields of the tapped row instead of passing the
            // list element itself.
            Result res = new Result(
                    mDataset.get(v.getId()).getname(),
                    mDataset.get(v.getId()).geturl(),
                    mDataset.get(v.getId()).getimage(),
                    mDataset.get(v.getId()).getnews());

            i.putExtra("resultat", res);
            // The flag is required because cont may not be an Activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(i);
        }
    }


    /**
     * Only looks up the AdView from item_adview.
     */
    protected class Baniere extends RecyclerView.ViewHolder {
        private AdView mAdView;

        public Baniere(View itemView) {
            super(itemView);
            mAdView = (AdView) itemView.findViewById(R.id.adView);
        }
    }

}
