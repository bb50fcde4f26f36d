package com.ixnenex.singkaraoke.Modele;

import java.io.Serializable;

/**
 * One song of the list: its name, the url of its music, its image and its news flag (0 marks a
 * new song).
 */
public class Result implements Serializable {
    private String name;
    private String url;
    private String image;
    /**
     * Stays 1 when songs.json omits it, so only an explicit 0 shows the new badge.
     */
    private int news;

    /**
     * Serializable so the song can travel as the "resultat" intent extra; every field must stay
     * serializable.
     */
    public Result(String name, String url, String image, int news) {
        this.name = name;
        this.url = url;
        this.image = image;
        this.news = news;
    }

    public String getname() {
        return name;
    }

    public String geturl() {
        return url;
    }

    public String getimage() {
        return image;
    }

    public int getnews() {
        return news;
    }
}
