/*
 * Reports a download's outcome, keyed by the language string passed to each method.
 */
package com.elrolia.emoji.keyboard.network;

public interface DownloadCallback {

    void onSuccess(String lang);

    void onFailure(String lang);
}
