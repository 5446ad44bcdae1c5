/*
 * Holds one search hit's album name, artist name and image URL, and bases equality and hashing on
 * the URL alone, so hits that share an image count as the same hit.
 */
package luk.mal.covergrabber.search;

import java.util.Objects;

/**
 * One album.search hit. Two hits are equal when they have the same image URL.
 */
public class ArtworkResult {
    private String albumName;

    private String artistName;

    private String imageUrl;

    public ArtworkResult(String albumName, String artistName, String imageUrl) {
        this.albumName = albumName;
        this.artistName = artistName;
        this.imageUrl = imageUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object other) {
        // Album and artist names play no part, and Objects.equals treats two null URLs as equal.
        return other instanceof ArtworkResult && Objects.equals(imageUrl, ((ArtworkResult) other).imageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(imageUrl);
    }
}
