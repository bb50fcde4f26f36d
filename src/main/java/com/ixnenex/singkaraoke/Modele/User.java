package com.ixnenex.singkaraoke.Modele;

/**
 * An entry sent for rating to the "karaokeusers" table.
 */
public class User {
    /**
     * Field names are the keys of the stored entry: mac, note and lien.
     */
    public String mac;
    public String note;
    public String lien;

    public User(String mac, String note, String lien) {
        this.mac = mac;
        this.note = note;
        this.lien = lien;
    }
}
