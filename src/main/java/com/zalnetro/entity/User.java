/*
 * Plain public-field holder of a user's profile, with no accessors.
 */
package com.zalnetro.entity;

public class User {
    public String name;
    public String nickname;
    public String mobile;
    public String signature;
    public String image;
    public int userId;
}
