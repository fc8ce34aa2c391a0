package org.photoart.lib.social;

/**
 * Package names of the apps that shares can be sent to directly.
 */
public class SocialPackages {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
}
