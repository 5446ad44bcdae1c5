/*
 * Parses the stored JSON text each time parseAlbums is called. It walks results, then
 * albummatches, then album. For each hit it keeps the non-empty image URL whose size ranks highest
 * in SIZES. Hits without such a URL are left out.
 */
package luk.mal.covergrabber.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luk.mal.covergrabber.search.ArtworkResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the hits of a last.fm album.search JSON answer; anything else gives no hits.
 */
public class AlbumSearchParser {
    // Image size names from smallest to largest.
    private static final List<String> SIZES = Arrays.asList("small", "medium", "large", "extralarge", "mega");

    private String source;

    public AlbumSearchParser(String source) {
        this.source = source;
    }

    public ArrayList<ArtworkResult> parseAlbums() {
        ArrayList<ArtworkResult> results = new ArrayList<ArtworkResult>();
        try {
            // A missing key or a non-object entry throws JSONException. The catch then returns
            // whatever results were collected before the failure.
            JSONArray albums = new JSONObject(source).getJSONObject("results").getJSONObject("albummatches").getJSONArray("album");
            for (int i = 0; i < albums.length(); i++) {
                JSONObject album = albums.getJSONObject(i);
                JSONArray images = album.optJSONArray("image");
                String url = "";
                // Starting below -1 lets an image with an unknown size, whose rank is -1, still be
                // taken. For example, sizes "" then "small" give rank -1 and then 0, so the
                // "small" URL wins. On a tie in rank the first URL is kept.
                int best = -2;
                for (int j = 0; images != null && j < images.length(); j++) {
                    JSONObject image = images.getJSONObject(j);
                    int rank = SIZES.indexOf(image.optString("size"));
                    if (!image.optString("#text").isEmpty() && rank > best) {
                        url = image.optString("#text");
                        best = rank;
                    }
                }
                if (!url.isEmpty()) {
                    results.add(new ArtworkResult(album.optString("name"), album.optString("artist"), url));
                }
            }
        } catch (JSONException e) {
            // Error objects and non-JSON text hold no result list.
        }
        return results;
    }
}
