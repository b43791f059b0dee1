// Stand-in for Glide's FileResource (obfuscated com.bumptech.glide.load.resource.c.b_2): a File as a resource.
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.g.h;
import com.bumptech.glide.load.engine.s;

import java.io.File;

public class b_2 implements s<File> {
    private final File file;

    public b_2(File file) {
        this.file = h.a(file);
    }

    @Override
    public Class<File> b() {
        return File.class;
    }

    @Override
    public File c() {
        return file;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public void e() {
    }
}
