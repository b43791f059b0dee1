/*
 * Base Glide resource around one non-null Drawable. get hands out a fresh copy through newDrawable
 * on every call, and initialize prepares the bitmap behind it before it is first drawn. The class
 * is abstract and implements none of Resource's class, size or recycle methods, so subclasses must
 * supply them.
 */
package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

/**
 * 可以用来创建一个可以复用资源的{@link android.graphics.drawable.Drawable}
 *
 * @param <T> 待包装的 {@link android.graphics.drawable.Drawable} 类型
 */
public abstract class DrawableResource<T extends Drawable> implements Initializable, Resource {
    protected final T drawable;

    @Override
    public Object get() {
        return newDrawable();
    }

    public DrawableResource(T drawable) {
        // checkNotNull throws on null, so newDrawable and initialize can rely on the field without
        // null checks.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    /**
     * Each call returns a new Drawable built from the wrapped one's constant state, so callers can
     * change bounds or alpha without touching the stored drawable or each other. A drawable with
     * no constant state is returned itself.
     */
    @SuppressWarnings("unchecked")
    public final T newDrawable() {
        return drawable.getConstantState() == null ? drawable : (T) drawable.getConstantState().newDrawable();
    }
    /**
     * <ul>
     *  <li> {@link android.graphics.drawable.BitmapDrawable}类型直接调用{@link android.graphics.Bitmap#prepareToDraw}</li>
     *  <li> {@link GifDrawable}类型调用{@link GifDrawable#getFirstFrame()} 的 {@link android.graphics.Bitmap#prepareToDraw}</li>
     * </ul>
     */
    @Override
    public void initialize() {
        // Only BitmapDrawable and GifDrawable drawables get their bitmap prepared; any other type is left
        // as is.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) { //GIF图片
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
