/*
 * A plain data holder with public fields and matching getters. Nothing here fills or checks them.
 */
package unnamed;

/**
 * An artist's name and image address from a music server.
 */
public class SubsonicArtist {
    public String name;
    public String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
