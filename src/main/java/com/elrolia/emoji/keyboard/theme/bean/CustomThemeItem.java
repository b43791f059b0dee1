/*
 * Holds the data for one theme entry, such as preview and background paths, name, package, ids,
 * type and download URL, and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so both must change
 * together. Identity for equals and hashCode rests only on themeId and originThemeId, which both
 * default to -1.
 */
package com.elrolia.emoji.keyboard.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomThemeItem implements Parcelable {
    private String previewPhotoPath;
    private String menuPreviewPotoPath;
    private String backgroundPhotoPath;
    private String themeName;
    private String themePackageName;
    private String textColor;
    private int themeId = -1;
    private int type = 0;
    private String timeStamp;
    private int originThemeId = -1;
    private String downloadUrl;
    private int styleId;

    public int getOriginThemeId() {
        return originThemeId;
    }

    public void setOriginThemeId(int originThemeId) {
        this.originThemeId = originThemeId;
    }

    /**
     * Sets only the six given fields. backgroundPhotoPath, themePackageName, textColor, timeStamp
     * and downloadUrl stay null, and styleId stays 0.
     */
    public CustomThemeItem(String menuPreviewPotoPath, String previewPhotoPath, String themeName, int type, int themeId, int originThemeId) {
        this.menuPreviewPotoPath = menuPreviewPotoPath;
        this.previewPhotoPath = previewPhotoPath;
        this.themeName = themeName;
        this.type = type;
        this.themeId = themeId;
        this.originThemeId = originThemeId;
    }

    public CustomThemeItem() {
    }

    /**
     * The Parcelable contract needs this static field. Android uses it to rebuild items, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<CustomThemeItem> CREATOR = new Creator<CustomThemeItem>() {
        @Override
        public CustomThemeItem createFromParcel(Parcel in) {
            return new CustomThemeItem(in);
        }

        @Override
        public CustomThemeItem[] newArray(int size) {
            return new CustomThemeItem[size];
        }
    };

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }

    public void setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
    }

    public String getMenuPreviewPotoPath() {
        return menuPreviewPotoPath;
    }

    public void setMenuPreviewPotoPath(String menuPreviewPotoPath) {
        this.menuPreviewPotoPath = menuPreviewPotoPath;
    }

    public String getBackgroundPhotoPath() {
        return backgroundPhotoPath;
    }

    public void setBackgroundPhotoPath(String backgroundPhotoPath) {
        this.backgroundPhotoPath = backgroundPhotoPath;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemePackageName() {
        return themePackageName;
    }

    public void setThemePackageName(String themePackageName) {
        this.themePackageName = themePackageName;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Reads eight strings and three ints in the same sequence that writeToParcel writes them.
     * Moving one read shifts every later field into the wrong member.
     */
    protected CustomThemeItem(Parcel in) {
        previewPhotoPath = in.readString();
        menuPreviewPotoPath = in.readString();
        backgroundPhotoPath = in.readString();
        themeName = in.readString();
        themePackageName = in.readString();
        textColor = in.readString();
        themeId = in.readInt();
        type = in.readInt();
        timeStamp = in.readString();
        originThemeId = in.readInt();
        downloadUrl = in.readString();

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(previewPhotoPath);
        dest.writeString(menuPreviewPotoPath);
        dest.writeString(backgroundPhotoPath);
        dest.writeString(themeName);
        dest.writeString(themePackageName);
        dest.writeString(textColor);
        dest.writeInt(themeId);
        dest.writeInt(type);
        dest.writeString(timeStamp);
        dest.writeInt(originThemeId);
        dest.writeString(downloadUrl);

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CustomThemeItem, which keeps equals symmetric.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        CustomThemeItem customThemeItem = (CustomThemeItem) obj;
        // Only the two ids count, so items with different names or paths but the same themeId and
        // originThemeId are equal.
        return (this.themeId == customThemeItem.getThemeId() &&
                this.originThemeId == customThemeItem.originThemeId);
    }


    @Override
    public int hashCode() {
        int hash = 7;
        // Summing the same two ids keeps the hash consistent with equals. For example, themeId 3
        // and originThemeId -1 give 31 * (7 * 31 + 3 - 1) = 31 * 219 = 6789.
        return 31 * (hash * 31 + this.themeId + this.originThemeId);
    }

    @Override
    public String toString() {
        // Lists every field that travels through the parcel. styleId is not included.
        return "CustomThemeItem{" +
                "previewPhotoPath='" + previewPhotoPath + '\'' +
                ", menuPreviewPotoPath='" + menuPreviewPotoPath + '\'' +
                ", backgroundPhotoPath='" + backgroundPhotoPath + '\'' +
                ", themeName='" + themeName + '\'' +
                ", themePackageName='" + themePackageName + '\'' +
                ", textColor='" + textColor + '\'' +
                ", themeId=" + themeId +
                ", type=" + type +
                ", timeStamp='" + timeStamp + '\'' +
                ", originThemeId=" + originThemeId +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
