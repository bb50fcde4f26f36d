package com.ixnenex.singkaraoke.Modele;

import io.realm.RealmObject;

/**
 * A saved recording: the song's title and image, the path of the recorded file (lien), its date
 * as "yyyy-MM-dd, HH:mm" and its note ("walo" not sent, "encours" being rated, else the mark).
 */
public class EnregisObject extends RealmObject {
    /**
     * Set by MainActivity to the count of stored recordings plus one at save time.
     */
    private int id;
    private String title;
    private String img;
    /**
     * Absolute path of the audio file. The list checks that it exists before opening the detail
     * screen.
     */
    private String lien;
    private String date;
    /**
     * Compared as text: only "walo" and "encours" are special, and any other value is shown as the
     * mark.
     */
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLien() {
        return lien;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
