package ca.peltetia.phonemousecontroller;

/**
 * One entry of the Bookmarks page: the name shown under its tile and the URL it opens.
 */
public class Bookmark {
    private String name;
    private String url;

    public Bookmark(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }
}
