package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g.h;
import com.bumptech.glide.load.engine.p;
import com.bumptech.glide.load.engine.s;
import com.bumptech.glide.load.resource.gif.b_2;

/**
 * 可以用来创建一个可以复用资源的{@link android.graphics.drawable.Drawable}
 *
 * @param <T> 待包装的 {@link android.graphics.drawable.Drawable} 类型
 */
public abstract class a_2<T extends Drawable> implements p, s {
    protected final T a;

    @Override
    public Object c() {
        return f();
    }

    public a_2(T drawable) {
        this.a = h.a(drawable);
    }

    /**
     * Each call returns a new Drawable built from the wrapped one's constant state, so callers can
     * change bounds or alpha without touching the stored drawable or each other. A null constant
     * state makes this throw a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public final T f() {
        return (T) a.getConstantState().newDrawable();
    }
    /**
     * <ul>
     *  <li> {@link android.graphics.drawable.BitmapDrawable}类型直接调用{@link android.graphics.Bitmap#prepareToDraw}</li>
     *  <li> {@link b_2}类型调用{@link b_2#b()} 的 {@link android.graphics.Bitmap#prepareToDraw}</li>
     * </ul>
     */
    @Override
    public void a() {
        // Only BitmapDrawable and b_2 drawables get their bitmap prepared; any other type is left
        // as is.
        if (a instanceof BitmapDrawable) {
            ((BitmapDrawable) a).getBitmap().prepareToDraw();
        } else if (a instanceof b_2) { //GIF图片
            ((b_2) a).b().prepareToDraw();
        }
    }
}
