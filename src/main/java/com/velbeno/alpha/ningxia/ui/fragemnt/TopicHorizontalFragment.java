package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;

import com.velbeno.alpha.ningxia.R;
import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * The vertical page for a horizontal cover: the first image file of type "4" and a horizontal
 * header.
 */
public class TopicHorizontalFragment extends TopicVerticalFragment {

	public TopicHorizontalFragment() {
		layoutId = R.layout.fragment_topic_horizontal;
		coverType = "4";
		horizontal = true;
	}

	public static TopicHorizontalFragment newInstance(ContentDetail contentDetail) {
		TopicHorizontalFragment fragment = new TopicHorizontalFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		fragment.setArguments(args);
		return fragment;
	}

}
