/*
 * Keeps one list that mixes entries added by callers with albums read from the media store, plus a
 * set of the store ids loaded so far. Only loadAlbums fills that set. filterAlbums and
 * markMissingAlbums change only entries whose id is in it, so they touch nothing and return false
 * until loadAlbums has run. Both re-query or re-read state on each call and change selection flags
 * in place. No entry is ever removed.
 */
package luk.mal.covergrabber.c;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import luk.mal.covergrabber.search.AlbumInfo;

/**
 * The albums of the device's media store, with the entries that callers add (the list's header)
 * kept in front of them. Filtering selects and unselects albums in place; added entries are left
 * as they are.
 */
public class AlbumLibrary {
    private static final String[] COLUMNS = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART};

    private Context context;

    /**
     * getAlbums and selectAll hand out this same list, not a copy, so callers see later loads and
     * selection changes.
     */
    private ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    // Media store ids of the albums loaded so far.
    private Set<Integer> albumIds = new HashSet<Integer>();

    public AlbumLibrary(Context context) {
        this.context = context;
    }

    public void addAlbum(AlbumInfo album) {
        albums.add(album);
    }

    public ArrayList<AlbumInfo> getAlbums() {
        return albums;
    }

    /**
     * Appends the media store's albums that aren't loaded yet, with their ids and their album art
     * paths as image URLs.
     */
    public void loadAlbums() {
        Cursor cursor = queryAlbums();
        try {
            while (cursor.moveToNext()) {
                // Set.add returns false for an id already present. Calling loadAlbums again
                // therefore appends only new albums. Column indexes follow COLUMNS: 0 is the id, 1
                // the album, 2 the artist, 3 the art path.
                if (albumIds.add(cursor.getInt(0))) {
                    albums.add(new AlbumInfo(cursor.getString(2), cursor.getString(1), cursor.getInt(0), cursor.getString(3)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Selects the albums whose title or artist contains the text, ignoring case, and unselects the
     * rest. Returns whether any album matches.
     */
    public boolean filterAlbums(String text) {
        // Lowercased once here. An empty text matches every album with a non-null title or artist,
        // because contains("") is true.
        String needle = text.toLowerCase(Locale.getDefault());
        boolean found = false;
        for (AlbumInfo album : albums) {
            if (albumIds.contains(album.getAlbumId())) {
                boolean match = contains(album.getAlbumName(), needle) || contains(album.getArtistName(), needle);
                album.setSelected(match);
                // Once one album matches, found stays true, while the loop still sets every loaded
                // album's flag.
                found |= match;
            }
        }
        return found;
    }

    /**
     * Selects only the albums that have no cover in the media store now. Returns whether any album
     * lacks one.
     */
    public boolean markMissingAlbums() {
        Set<Integer> covered = new HashSet<Integer>();
        Cursor cursor = queryAlbums();
        try {
            while (cursor.moveToNext()) {
                // An album counts as covered only when its art column is non-null in this fresh
                // query.
                if (cursor.getString(3) != null) {
                    covered.add(cursor.getInt(0));
                }
            }
        } finally {
            cursor.close();
        }
        boolean missing = false;
        for (AlbumInfo album : albums) {
            if (albumIds.contains(album.getAlbumId())) {
                // For example, if ids 5 and 7 are loaded and only 5 has art, album 7 is selected
                // and 5 is unselected.
                album.setSelected(!covered.contains(album.getAlbumId()));
                missing |= album.isSelected();
            }
        }
        return missing;
    }

    /**
     * Unlike the two filters, this also selects the entries callers added.
     */
    public ArrayList<AlbumInfo> selectAll() {
        for (AlbumInfo album : albums) {
            album.setSelected(true);
        }
        return albums;
    }

    private Cursor queryAlbums() {
        return context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null);
    }

    private static boolean contains(String value, String needle) {
        // A null title or artist never matches.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(needle);
    }
}
