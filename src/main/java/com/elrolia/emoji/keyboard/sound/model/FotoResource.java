/*
 * Holds one selectable sound entry: display name, image reference (an http URL or drawable name),
 * numeric id and type. type has a getter but no setter.
 */
package com.elrolia.emoji.keyboard.sound.model;

public class FotoResource {
    private String name;
    private String imageUrl;
    private int type;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
