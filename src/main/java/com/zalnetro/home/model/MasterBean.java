/*
 * Serializable holder for a user id, name and image, with getters for the id and name and a
 * toString that prints all three fields.
 */
package com.zalnetro.home.model;

import java.io.Serializable;

public class MasterBean implements Serializable {
    public int userId;
    public String name;
    public String image;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MasterBean{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
