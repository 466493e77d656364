/*
 * Both checks classify a path given as a string; how is up to the implementer.
 */
package unnamed;

/**
 * Tells folders and audio files apart by path.
 */
public interface MediaFileChecker {
    boolean isFolder(String path);

    boolean isAudioFile(String path);
}
