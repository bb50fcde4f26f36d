// Stand-in for Realm's RealmBaseAdapter: a BaseAdapter over live RealmResults.
package io.realm;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {

    protected Context context;
    protected RealmResults<T> realmResults;

    // The results are live, so they are always up to date whatever automaticUpdate says.
    public RealmBaseAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate) {
        this.context = context;
        this.realmResults = realmResults;
    }

    @Override
    public int getCount() {
        return realmResults.size();
    }

    @Override
    public T getItem(int i) {
        return realmResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
