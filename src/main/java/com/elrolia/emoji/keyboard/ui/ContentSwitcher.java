/*
 * Swaps a single child view inside a RelativeLayout container, which the caller must supply
 * through setContainer before calling showView or getContext. Each View class is built once by
 * reflection through its public one-argument Context constructor. The built view is cached under
 * its simple class name and reused on later requests. The one shared instance is held in a lazily
 * loaded holder class, and currentView tracks the child that is attached at the moment.
 */
package com.elrolia.emoji.keyboard.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elrolia.emoji.keyboard.ui.SettingIndex.SettingIndexView;

import java.lang.reflect.Constructor;

public class ContentSwitcher {

    private RelativeLayout container;
    private View currentView;
    /**
     * Static and keyed by getSimpleName, so two View classes with the same simple name in
     * different packages share one entry.
     */
    private static SoftValueMap<String, View> viewCache = new SoftValueMap<String, View>();


    private ContentSwitcher() {

    }

    private static class SingletonHolder {

        public static final ContentSwitcher INSTANCE = new ContentSwitcher();
    }

    public static ContentSwitcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public Context getContext() {
        return container.getContext();
    }


    public void showView(Class<? extends View> clazz) {

        // Asking again for the class already shown does nothing, except for SettingIndexView,
        // which is detached and attached again.
        if (currentView != null && currentView.getClass() == clazz && !(currentView instanceof SettingIndexView)) {
            return;
        }

        String clsName = clazz.getSimpleName();
        View v = null;

        if (viewCache.containsKey(clsName)) {
            v = viewCache.get(clsName);
        } else {

            try {
                // Any reflection failure is printed and leaves v null. The switch is then
                // abandoned, and the container keeps its old children.
                Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class});
                v = (View) constructor.newInstance(getContext());
                viewCache.put(clsName, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == null) {
            currentView = null;
            return;
        }

        container.removeAllViews();

        if (v.getLayoutParams() == null) {
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // A cached view may still sit in an earlier parent, and addView throws
        // IllegalStateException for a child that already has a parent.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }

        container.addView(v);
        currentView = v;
    }

    /**
     * Drops cached views and the current reference but leaves the container's children attached.
     */
    public void clear() {
        viewCache.clearValues();
        currentView = null;
    }

}
