/*
 * Builds one Fresco image pipeline configuration and returns that same instance on every later
 * call. getConfig starts from an OkHttp-backed builder. configureCaches then caps the bitmap
 * memory cache with the heap-derived size and places a disk cache in the app's cache directory.
 * configureListeners attaches request logging, and downsampling is switched on before the build.
 * Because the result sits in a static field, the context passed on the first call fixes the disk
 * cache location for all later callers.
 */
package com.elrolia.emoji.keyboard.ui.cache;

import android.content.Context;

import okhttp3.OkHttpClient;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.util.HashSet;
import java.util.Set;

public class ImagePipelineProvider {

    /**
     * Filled lazily by getConfig; once set, later contexts have no effect on it.
     */
    private static ImagePipelineConfig config;

    public static ImagePipelineConfig getConfig(Context context) {
        if (config == null) {
            // Use OkHttp as the network layer
            ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, new OkHttpClient());

            configureCaches(configBuilder, context);
            configureListeners(configBuilder);

            configBuilder.setDownsampleEnabled(true);

            config = configBuilder.build();
        }

        return config;
    }

    private static void configureCaches(ImagePipelineConfig.Builder configBuilder, Context context) {
        // Only the total byte size of cached and evicting bitmaps is bounded; entry counts, queue
        // length and per-entry size are effectively unlimited through Integer.MAX_VALUE.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                CacheSizes.cacheSize, // Max total size of elements in the cache
                Integer.MAX_VALUE,                     // Max entries in the cache
                CacheSizes.cacheSize, // Max total size of elements in eviction queue
                Integer.MAX_VALUE,                     // Max length of eviction queue
                Integer.MAX_VALUE);                    // Max cache entry size


        // The supplier hands back the same params object on every call, so the memory limits stay
        // fixed after build; disk entries go under the app cache directory in image_cache.
        configBuilder
                .setBitmapMemoryCacheParamsSupplier(
                        new Supplier<MemoryCacheParams>() {
                            @Override
                            public MemoryCacheParams get() {
                                return memoryCacheParams;
                            }
                        }
                )
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getCacheDir())
                                .setBaseDirectoryName("image_cache")
                                .setMaxCacheSize(41943040L)
                                .build());
    }

    private static void configureListeners(ImagePipelineConfig.Builder configBuilder) {
        // A single logging listener is registered, so every pipeline request is logged.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        configBuilder.setRequestListeners(requestListeners);
    }
}
