package com.selnedor;

/**
 * Implements the marker interface Marker2 and only holds the activity.
 */
class VideoPlayEventSink implements Marker2 {
    final VideoPlayActivity activity;

    VideoPlayEventSink(VideoPlayActivity activity) {
        this.activity = activity;
    }
}
