// Stand-in for Glide's Initializable (obfuscated com.bumptech.glide.load.engine.p): work done before first use.
package com.bumptech.glide.load.engine;

public interface p {
    void a();
}
