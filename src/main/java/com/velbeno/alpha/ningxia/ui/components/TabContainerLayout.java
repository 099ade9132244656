package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds TabPageIndicator's tabs.
 */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
