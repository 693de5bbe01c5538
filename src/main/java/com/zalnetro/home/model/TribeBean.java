/*
 * Public-field tribe summary; only id has a getter, and the other fields are read directly.
 */
package com.zalnetro.home.model;

import java.io.Serializable;

/**
 * One tribe of the recommended and mine lists (circle/recommend, circle/mine).
 */
public class TribeBean implements Serializable {
    public int id;
    public String name;
    public String image;
    public String desc;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Quotes name, image and desc, so a null shows as 'null', for example TribeBean{id=3,
        // name='a', image='null', desc='null'}.
        return "TribeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
