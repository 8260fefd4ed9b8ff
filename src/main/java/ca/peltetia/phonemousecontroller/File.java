package ca.peltetia.phonemousecontroller;

import android.graphics.Bitmap;

/**
 * One entry of the Applications, Files or Folders page: its name, its path on the computer and
 * its icon (null for folders, and when no thumbnail could be decoded).
 */
public class File {
    private String name;
    private String path;
    private Bitmap icon;

    public File(String name, String path, Bitmap icon) {
        this.name = name;
        this.path = path;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
