package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.engine.s;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.k;

import java.io.File;

/**
 * File解码
 */
public class a_2 implements k<File, File> {

    /**
     * Every File is accepted, whatever the options.
     */
    @Override
    public boolean a(File source, j options) {
        return true;
    }

    /**
     * Width, height and options are ignored; the source file is wrapped unchanged.
     */
    @Override
    public s<File> a(File source, int width, int height,
                     j options) {
        return new b_2(source);//创建的一个File资源
    }
}
