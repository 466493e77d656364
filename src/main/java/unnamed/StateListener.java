/*
 * Callback contract for a change of width, delivery of a Resource, and cancelling a load.
 */
package unnamed;

public interface StateListener {
    void onDimensionsChanged(int newWidth, boolean isFirstImage, boolean forceImageUpdate);

    void setResource(Resource resource);

    void cancelLoad();
}
