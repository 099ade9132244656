package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.view.View;

import com.nornezo.sdk.models.catalog.Topic;

/**
 * A topic below the header: its title folds and unfolds its grid of items.
 */
public class TopicItemView extends TopicHeaderView {

	public TopicItemView(Context context, String code, Topic topic, String folderCodes, boolean horizontal) {
		super(context, code, topic, folderCodes, horizontal);
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gridView.setVisibility(gridView.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
	}

	/** 折叠 */
	public void collapse() {
		gridView.setVisibility(GONE);
	}
}
