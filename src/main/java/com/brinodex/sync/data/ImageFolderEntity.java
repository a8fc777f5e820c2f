package com.brinodex.sync.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderEntity {
    private static final String FILE_PREF_URL = "file://";

    private final List<String> photos;
    private final String folderPath;
    private final String folderName;

    /**
     * The name is the last path segment as File.getName gives it; the photo list starts empty.
     */
    public ImageFolderEntity(String folderPath) {
        this.folderPath = folderPath;
        File f = new File(folderPath);
        folderName = f.getName();
        photos = new ArrayList<String>();
    }

    public String getFolderPath() {
        return folderPath;
    }

    /**
     * Returns the internal list itself, so changes made by callers change this entity.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void addPhoto(String photoPatch) {
        photos.add(FILE_PREF_URL + photoPatch);
    }

    public String getFolderName() {
        return folderName;
    }

}
