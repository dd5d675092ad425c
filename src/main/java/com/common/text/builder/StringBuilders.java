package com.common.text.builder;

public class StringBuilders {

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
