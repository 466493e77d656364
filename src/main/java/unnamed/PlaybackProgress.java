/*
 * A mutable holder whose values both start at 0. A song 90 seconds into 240 has position 90000 and
 * duration 240000.
 */
package unnamed;

/**
 * Position and duration of the current song, in milliseconds.
 */
public class PlaybackProgress {
    public long position;
    public long duration;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
