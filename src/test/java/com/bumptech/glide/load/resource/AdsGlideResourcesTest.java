package com.bumptech.glide.load.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.j;
import com.bumptech.glide.load.engine.s;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsGlideResourcesTest {

    @Test
    public void bytesResourceHandsBackItsArrayAndSize() {
        byte[] bytes = new byte[4096];
        com.bumptech.glide.load.resource.a.b_2 resource = new com.bumptech.glide.load.resource.a.b_2(bytes);
        assertSame(bytes, resource.c());
        assertEquals(4096, resource.d());
        assertEquals(byte[].class, resource.b());
    }

    @Test
    public void drawableResourceGivesEachCallerItsOwnCopy() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        com.bumptech.glide.load.resource.b.a_2<BitmapDrawable> resource =
                new com.bumptech.glide.load.resource.b.a_2<BitmapDrawable>(drawable) {
                    @Override
                    public Class b() {
                        return BitmapDrawable.class;
                    }

                    @Override
                    public int d() {
                        return 64;
                    }

                    @Override
                    public void e() {
                    }
                };
        resource.a();
        BitmapDrawable first = resource.f();
        first.setBounds(0, 0, 10, 10);
        Drawable second = (Drawable) resource.c();
        assertNotSame(first, second);
        assertNotSame(drawable, first);
        assertSame(bitmap, first.getBitmap());
        assertTrue(drawable.getBounds().isEmpty());
    }

    @Test
    public void fileDecoderWrapsTheSourceFile() {
        File file = new File("any.gif");
        com.bumptech.glide.load.resource.c.a_2 decoder = new com.bumptech.glide.load.resource.c.a_2();
        assertTrue(decoder.a(file, new j()));
        s<File> resource = decoder.a(file, 100, 100, new j());
        assertSame(file, resource.c());
    }
}
