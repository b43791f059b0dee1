// Stand-in for Glide's Options (obfuscated com.bumptech.glide.load.j): decode options, none used here.
package com.bumptech.glide.load;

public final class j {
}
