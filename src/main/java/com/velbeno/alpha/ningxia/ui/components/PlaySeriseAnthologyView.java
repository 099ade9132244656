/*
 * Episode picker for a series. A row of toggle buttons each covers a block of ten episodes, and a
 * PlaySeriesAnthologyFragment in flAnthology lists the episodes of the chosen block. setData
 * stores the detail, current episode and FragmentManager, and works out the block start. It then
 * creates or updates the fragment, shows the button row only past ten episodes and builds the
 * buttons. A button tap moves the block and refreshes the fragment. An episode picked in the
 * fragment updates currentIndex and goes to AnthologyClickListener.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.SeriesItemListener;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlaySeriesAnthologyFragment;
import com.nornezo.sdk.models.catalog.ContentDetail;

public class PlaySeriseAnthologyView extends LinearLayout {

    private ContentDetail detail;
    private Context context;
    LinearLayout anthologyContainer;
    FrameLayout anthologyFrame;
    private PlaySeriesAnthologyFragment fragment;
    /**
     * A 1-based episode number held as text and parsed with Integer.valueOf, so a non-numeric
     * value throws NumberFormatException.
     */
    private String currentIndex = "1";
    /**
     * Zero-based offset of the first episode in the shown block, always a multiple of 10.
     */
    private int pageStart = 0;

    public interface AnthologyClickListener {
        void onAnthologySelected(String index);
    }

    private FragmentManager fragmentManager;

    public PlaySeriseAnthologyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_playl_series_anthology, this);
        anthologyContainer = (LinearLayout) findViewById(R.id.llAnthology);
        anthologyFrame = (FrameLayout) findViewById(R.id.flAnthology);
    }

    public void setData(FragmentManager manager, ContentDetail detail, String index) {
        this.detail = detail;
        currentIndex = index;
        this.fragmentManager = manager;
        // Detail, index and manager are stored before this check, so a series-less call still
        // replaces them but builds no fragment or buttons; a null detail throws.
        if (null == detail.getSeriesItems() || detail.getSeriesItems().size() == 0) {
            return;
        }
        int episode = Integer.valueOf(currentIndex);
        // Episode 23 gives (22 / 10) * 10 = 20, the block 21-30; episode 10 gives 0, the block
        // 1-10.
        pageStart = ((episode - 1) / 10) * 10;
        setSeriesData(manager);
        // The total is the last series item's index, not the list size.
        int totalCount = Integer.valueOf(detail.getSeriesItems().get(detail.getSeriesItems().size() - 1).index);
        if (totalCount <= 10) {
            anthologyContainer.setVisibility(GONE);
        } else {
            anthologyContainer.setVisibility(VISIBLE);
        }
        setSeriesData(episode);
    }

    private void setSeriesData(int currentIndex) {
        anthologyContainer.removeAllViews();
        int totalCount = Integer.valueOf(detail.getSeriesItems().get(detail.getSeriesItems().size() - 1).index);
        // One button per ten episodes: a total of 23 gives i = 0, 10 and 20, labelled "1-10",
        // "11-20" and "21-23".
        for (int i = 0; i < totalCount; i += 10) {
            final ToggleButton button = (ToggleButton) LayoutInflater.from(context).inflate(R.layout.layout_textview, null, false);
            // The id holds the block offset, which the click handler compares with j * 10.
            button.setId(i);
            // Checked when i < episode <= i + 10, so episode 20 checks the block with i = 10,
            // matching pageStart.
            button.setChecked(i < currentIndex && i + 10 >= currentIndex);
            if (i + 10 > totalCount) {
                button.setText(i + 1 + "-" + totalCount);
                button.setTextOff(i + 1 + "-" + totalCount);
                button.setTextOn(i + 1 + "-" + totalCount);
            } else {
                button.setText(i + 1 + "-" + (i + 10));
                button.setTextOff(i + 1 + "-" + (i + 10));
                button.setTextOn(i + 1 + "-" + (i + 10));
            }
            LinearLayout.LayoutParams params = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_60), getResources().getDimensionPixelOffset(R.dimen.VDP_35));
            params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.VDP_8), 0);
            anthologyContainer.addView(button, params);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child j has offset j * 10 because buttons are added in ascending order. The
                    // loop sets pageStart from the tapped button and leaves only that one checked.
                    for (int j = 0; j < anthologyContainer.getChildCount(); j++) {
                        ToggleButton tg = (ToggleButton) anthologyContainer.getChildAt(j);
                        if (j * 10 == v.getId()) {
                            pageStart = j * 10;
                        }
                        tg.setChecked(j * 10 == v.getId());
                    }
                    // Refreshes the fragment with the new block while currentIndex stays the same.
                    setSeriesData(fragmentManager);
                }
            });
        }
    }

    private void setSeriesData(FragmentManager fragmentManager) {
        // The fragment is created once and added to flAnthology; later calls only update it.
        // commitAllowingStateLoss also commits after state is saved, at the risk of that
        // transaction being lost.
        if (null == fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = PlaySeriesAnthologyFragment.newInstance(detail, currentIndex, true, pageStart);
            transaction.add(R.id.flAnthology, fragment);
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();

            fragment.setOnSeriseItemListener(new SeriesItemListener() {
                @Override
                public void onSeriesItemSelected(String index) {
                    // Stored so later block changes and setData calls pass the picked episode to
                    // the fragment.
                    currentIndex = index;
                    if (null != clickListener) {
                        clickListener.onAnthologySelected(index);
                    }
                }
            });

        } else {
            fragment.updateData(detail, currentIndex, true, pageStart);
        }

    }

    /**
     * Optional; with none set, picks in the fragment only update currentIndex.
     */
    AnthologyClickListener clickListener;

    public void setAnthologyClickListener(AnthologyClickListener listener) {
        this.clickListener = listener;
    }

}
