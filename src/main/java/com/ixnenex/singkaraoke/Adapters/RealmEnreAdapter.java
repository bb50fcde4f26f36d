/*
 * Specializes RealmModelAdapter for EnregisObject results, passing the context, the query results
 * and the automatic-update flag straight to the superclass constructor.
 */
package com.ixnenex.singkaraoke.Adapters;

import android.content.Context;

import com.ixnenex.singkaraoke.Modele.EnregisObject;

import io.realm.RealmResults;

public class RealmEnreAdapter extends RealmModelAdapter<EnregisObject> {

    public RealmEnreAdapter(Context context, RealmResults<EnregisObject> realmResult,
                            boolean automaticUpdate) {
        super(context, realmResult, automaticUpdate);
    }

}
