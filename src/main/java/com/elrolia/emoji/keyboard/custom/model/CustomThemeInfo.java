/*
 * Plain data holder for a custom theme's id, name, theme id, previews and background, with no
 * logic.
 */
package com.elrolia.emoji.keyboard.custom.model;

public class CustomThemeInfo {
    public String id;
    public String name;
    public String preview;
    public String themeId;
    public String themePreview;
    public String background;

    public CustomThemeInfo() {
    }
}
