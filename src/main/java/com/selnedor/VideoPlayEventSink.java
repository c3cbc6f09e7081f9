package com.selnedor;

/**
 * Implements VideoPlayMarker and only holds the activity.
 */
class VideoPlayEventSink implements VideoPlayMarker {
    final VideoPlayActivity activity;

    VideoPlayEventSink(VideoPlayActivity activity) {
        this.activity = activity;
    }
}
