/*
 * Each attach method adds a scroll listener that runs on every scroll event: it shows the button
 * when the view's vertical offset is above 0 and hides it at 0. show and hide set the visibility
 * directly. Until the first scroll, the button keeps the visibility its layout gives it.
 */
package com.velbeno.alpha.ningxia.ui.components.floating;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round button over a list that shows once the list is scrolled away from its top and hides
 * when it is back there.
 */
public class FloatingActionButton extends ImageView {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // computeVerticalScrollOffset is 0 only at the list's very top, so any scroll down
                // shows the button.
                toggle(view.computeVerticalScrollOffset() > 0);
            }
        });
    }

    public void attachToScrollView(ObservableScrollView scrollView) {
        scrollView.addOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y) {
                // y is the scroll view's new top offset.
                toggle(y > 0);
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void toggle(boolean visible) {
        if (visible)
            show();
        else
            hide();
    }
}
