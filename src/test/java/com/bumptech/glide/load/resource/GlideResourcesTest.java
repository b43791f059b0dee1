/*
 * Checks three small resource types under Robolectric. A byte-array resource hands back the exact
 * array it was given and reports its length as its size. A drawable resource gives each caller a
 * new drawable built from the wrapped one's constant state, so changes to a copy never reach the
 * original. A file decoder accepts any file and returns a resource holding that same File object.
 * Both drawable cases go through wrap, so only the inherited copying logic is under test.
 */
package com.bumptech.glide.load.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.a.BytesResource;
import com.bumptech.glide.load.resource.b.DrawableResource;
import com.bumptech.glide.load.resource.c.FileDecoder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideResourcesTest {

    @Test
    public void bytesResourceHandsBackItsArrayAndSize() {
        byte[] bytes = new byte[4096];
        BytesResource resource = new BytesResource(bytes);
        assertSame(bytes, resource.get());
        assertEquals(4096, resource.getSize());
        assertEquals(byte[].class, resource.getResourceClass());
    }

    /**
     * Supplies the members DrawableResource leaves to subclasses with fixed answers (class
     * Drawable, size 64, a recycle that does nothing), so only the inherited get and newDrawable
     * behaviour is exercised.
     */
    private static <T extends Drawable> DrawableResource<T> wrap(T drawable) {
        return new DrawableResource<T>(drawable) {
            @Override
            public Class getResourceClass() {
                return Drawable.class;
            }

            @Override
            public int getSize() {
                return 64;
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Test
    public void drawableResourceGivesEachCallerItsOwnCopy() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        DrawableResource<BitmapDrawable> resource = wrap(drawable);
        // initialize is called before any copies are taken, as it would be when a real resource is
        // handed out.
        resource.initialize();
        BitmapDrawable first = resource.newDrawable();
        // Setting bounds on the first copy lets the later check on the original's bounds show that
        // copies do not share drawable state.
        first.setBounds(0, 0, 10, 10);
        Drawable second = (Drawable) resource.get();
        assertNotSame(first, second);
        assertNotSame(drawable, first);
        // The copies are distinct drawable objects but share the same Bitmap object, so only the
        // wrapper is duplicated, not the pixels.
        assertSame(bitmap, first.getBitmap());
        assertTrue(drawable.getBounds().isEmpty());

        // A drawable with no constant state is handed back itself.
        PictureDrawable plain = new PictureDrawable(new Picture());
        assertSame(plain, wrap(plain).get());
    }

    @Test
    public void fileDecoderWrapsTheSourceFile() {
        File file = new File("any.gif");
        FileDecoder decoder = new FileDecoder();
        assertTrue(decoder.handles(file, new Options()));
        // The width and height of 100 are arbitrary; the test expects the very same File back
        // whatever size is asked for.
        Resource<File> resource = decoder.decode(file, 100, 100, new Options());
        assertSame(file, resource.get());
    }
}
