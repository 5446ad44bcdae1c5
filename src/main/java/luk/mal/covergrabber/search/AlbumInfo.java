/*
 * Holds one album's artist name, album name, id and image URL, which are fixed at construction. A
 * selection flag is the only field that can change afterwards.
 */
package luk.mal.covergrabber.search;

/**
 * One album of the list, with its media store id; values are stored as given, with no checks.
 */
public class AlbumInfo {
    private String albumName;

    private String artistName;

    private int albumId;

    private String imageUrl;

    /**
     * Starts true for every new instance; only setSelected changes it later.
     */
    private boolean selected;

    /**
     * The parameter order puts the artist before the album, unlike the field order, so swapping
     * the two name arguments goes unnoticed.
     */
    public AlbumInfo(String artistName, String albumName, int albumId, String imageUrl) {
        this.albumName = albumName;
        this.artistName = artistName;
        this.albumId = albumId;
        this.imageUrl = imageUrl;
        this.selected = true;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
