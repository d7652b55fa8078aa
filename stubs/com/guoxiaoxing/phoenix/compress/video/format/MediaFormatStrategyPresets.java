// Stand-in for Phoenix's MediaFormatStrategyPresets.
package com.guoxiaoxing.phoenix.compress.video.format;

public class MediaFormatStrategyPresets {

    /** The 720p preset. */
    public static MediaFormatStrategy createAndroid720pStrategy() {
        return new MediaFormatStrategy() {
        };
    }
}
