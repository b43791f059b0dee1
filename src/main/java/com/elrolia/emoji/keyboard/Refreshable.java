/*
 * Declares a single no-argument refresh callback.
 */
package com.elrolia.emoji.keyboard;

public interface Refreshable {
    void refresh();
}
