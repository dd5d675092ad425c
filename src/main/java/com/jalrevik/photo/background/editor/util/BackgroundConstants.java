package com.jalrevik.photo.background.editor.util;

import com.jalrevik.photo.background.editor.R;

public class BackgroundConstants {

    /**
     * Titles of the background and sticker tabs; BackgroundLoadRunnable selects tab 10.
     */
    public static String[] tabTitles = {"Nature", "City", "Sky", "Beach", "Flowers", "Love",
            "Abstract", "Texture", "Party", "Wedding", "Gradient"};

    /**
     * The Flickr photoset of each background tab, in tabTitles order.
     */
    public static String[] backgroundPhotosets = {"72157700000000001", "72157700000000002",
            "72157700000000003", "72157700000000004", "72157700000000005", "72157700000000006",
            "72157700000000007", "72157700000000008", "72157700000000009", "72157700000000010",
            "72157700000000011"};

    /**
     * The Flickr photoset of each sticker tab, in tabTitles order.
     */
    public static String[] stickerPhotosets = {"72157700000000101", "72157700000000102",
            "72157700000000103", "72157700000000104", "72157700000000105", "72157700000000106",
            "72157700000000107", "72157700000000108", "72157700000000109", "72157700000000110",
            "72157700000000111"};

    /**
     * The home banner's in-house ads; appIcons, appNames, rates, descriptions and
     * AppConstants.packageNames are parallel to it.
     */
    public static String[] banners = {"collage", "frames", "blur"};
    public static int[] appIcons = {R.drawable.ic_app_collage, R.drawable.ic_app_frames,
            R.drawable.ic_app_blur};
    public static String[] appNames = {"Photo Collage", "Photo Frames", "Blur Photo"};
    public static String[] rates = {"4.5", "4.3", "4.4"};
    public static String[] descriptions = {"Lay several photos out in one picture.",
            "Put a frame around a photo.", "Blur the background of a photo."};
}
