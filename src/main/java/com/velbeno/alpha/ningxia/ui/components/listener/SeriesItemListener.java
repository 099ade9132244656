package com.velbeno.alpha.ningxia.ui.components.listener;

/**
 * Reports the episode or item picked in an anthology panel.
 */
public interface SeriesItemListener {
    void onSeriesItemSelected(String index);
}
