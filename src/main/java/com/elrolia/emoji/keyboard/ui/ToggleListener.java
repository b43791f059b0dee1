/*
 * Callback that receives one boolean when something is switched on or off.
 */
package com.elrolia.emoji.keyboard.ui;

public interface ToggleListener {

    public void onToggled(boolean enabled);
}
