/*
 * Glide decoder that passes a File source through as its own result. handles accepts everything,
 * and decode wraps the same File in a FileResource without reading it or checking that it exists.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * File解码
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    /**
     * Every File is accepted, whatever the options.
     */
    @Override
    public boolean handles(File source, Options options) {
        return true;
    }

    /**
     * Width, height and options are ignored; the source file is wrapped unchanged.
     */
    @Override
    public Resource<File> decode(File source, int width, int height,
                     Options options) {
        return new FileResource(source);//创建的一个File资源
    }
}
