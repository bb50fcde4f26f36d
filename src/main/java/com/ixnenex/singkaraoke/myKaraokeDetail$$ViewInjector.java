/*
 * Binds the nine annotated view fields of a myKaraokeDetail to views found by ID in the given
 * source, and clears them again on reset. ButterKnife.inject on the activity ends up here, so
 * every listed ID must exist in the layout set before that call. Each field is handled in two
 * steps: the view is found first, then it is cast.
 */
package com.ixnenex.singkaraoke;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class myKaraokeDetail$$ViewInjector<T extends myKaraokeDetail> implements ButterKnife.Injector<T> {
  /**
   * For each field, findRequiredView looks up the ID and fails with the quoted field description
   * if the view is absent. castView then converts the found view to the field's declared type, so
   * a layout view of the wrong class fails here.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_mykaraoke, "field 'img'");
    target.img = finder.castView(view, R.id.img_mykaraoke, "field 'img'");
    view = finder.findRequiredView(source, R.id.marec, "field 'titre'");
    target.titre = finder.castView(view, R.id.marec, "field 'titre'");
    view = finder.findRequiredView(source, R.id.remove, "field 'remove'");
    target.remove = finder.castView(view, R.id.remove, "field 'remove'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    view = finder.findRequiredView(source, R.id.buttonsend, "field 'send'");
    target.send = finder.castView(view, R.id.buttonsend, "field 'send'");
    view = finder.findRequiredView(source, R.id.textsift, "field 'textsift'");
    target.textsift = finder.castView(view, R.id.textsift, "field 'textsift'");
    view = finder.findRequiredView(source, R.id.framenote, "field 'framenote'");
    target.framenote = finder.castView(view, R.id.framenote, "field 'framenote'");
    view = finder.findRequiredView(source, R.id.textnote, "field 'textnote'");
    target.textnote = finder.castView(view, R.id.textnote, "field 'textnote'");
    view = finder.findRequiredView(source, R.id.textinfonote, "field 'txtinfonote'");
    target.txtinfonote = finder.castView(view, R.id.textinfonote, "field 'txtinfonote'");
  }

  /**
   * Sets each of the nine bound fields back to null, so the target no longer holds references to
   * the views.
   */
  @Override public void reset(T target) {
    target.img = null;
    target.titre = null;
    target.remove = null;
    target.share = null;
    target.send = null;
    target.textsift = null;
    target.framenote = null;
    target.textnote = null;
    target.txtinfonote = null;
  }
}
