package com.jalrevik.photo.background.editor.util;

public class AppConstants {

    /**
     * Store packages of the apps in the home banner, parallel to BackgroundConstants.banners.
     */
    public static String[] packageNames = {"com.example.photo.collage", "com.example.photo.frames",
            "com.example.photo.blur"};

    /**
     * The Flickr REST endpoint the background and sticker lists ask; a run or a test points it at
     * a local photo service.
     */
    public static String flickrRestUrl = "https://api.flickr.com/services/rest/";
}
