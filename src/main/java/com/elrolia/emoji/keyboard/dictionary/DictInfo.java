/*
 * Immutable value for one downloadable dictionary, set once from five constructor fields. Only
 * getUrl computes anything; the other getters return fields as stored.
 */
package com.elrolia.emoji.keyboard.dictionary;

import java.net.URI;

/**
 * One entry of dict_urls.json: where a language's main dictionary is downloaded from and the md5
 * of the file.
 */
public class DictInfo {
    private final String md5;
    private final String language;
    private final String url;
    private final String version;
    private final String name;

    public DictInfo(String md5, String language, String url, String version, String name) {
        this.md5 = md5;
        this.language = language;
        this.url = url;
        this.version = version;
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The download URL. When the setting "dict.server" (a system property such as
     * "http://127.0.0.1:8080") is set, it takes the place of the URL's scheme and host, so
     * downloads can be pointed at a server on this machine.
     */
    public String getUrl() {
        String server = System.getProperty("dict.server");
        // With a server set, only the URL's raw path is appended to it. A url whose path is
        // /dicts/en.dict becomes the server value followed by /dicts/en.dict, and any query or
        // fragment is dropped. URI.create throws IllegalArgumentException on a malformed url.
        return server == null ? url : server + URI.create(url).getRawPath();
    }
}
