/*
 * A plain bean for one emoji holding a numeric id, a name and the path of its preview image, with
 * setters for filling it and a toString for logging.
 */
package com.elrolia.emoji.keyboard.emoji.model;

public class EmojiItem {
    private String name;
    private int id;
    /**
     * Stored as given; nothing here checks that the path exists.
     */
    private String previewPhotoPath;


    public String getName() {
        return name;
    }

    public EmojiItem() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }

    public void setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EmojiItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", previewPhotoPath='" + previewPhotoPath + '\'' +
                '}';
    }
}
