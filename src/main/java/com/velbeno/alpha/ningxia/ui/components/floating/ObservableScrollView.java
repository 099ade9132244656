/*
 * Overrides ScrollView's scroll callback to pass the new position to every listener added with
 * addOnScrollChangedListener, in the order they were added.
 */
package com.velbeno.alpha.ningxia.ui.components.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its listeners where it has scrolled to.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView view, int x, int y);
    }

    /**
     * Only grows: listeners cannot be removed, and one added twice is called twice.
     */
    private List<OnScrollChangedListener> listeners = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first; the listeners then get only the new x and y, and the old positions are
        // dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(this, l, t);
        }
    }
}
