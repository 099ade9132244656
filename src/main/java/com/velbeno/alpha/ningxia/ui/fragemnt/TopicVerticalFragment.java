/*
 * Shows a content item as a cover image above one header view built from its first topic.
 * newInstance stores the ContentDetail in the arguments, and onCreateView inflates layoutId and
 * wires the back and cover clicks. onActivityCreated reads the detail back and calls loadContent.
 * The fields layoutId, coverType and horizontal decide the layout, which image becomes the cover
 * and the header orientation.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.buriedpoint.api.MobclickAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.ui.components.TopicHeaderView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.models.catalog.ContentDetail;

public class TopicVerticalFragment extends BaseFragment {
	private ContentDetail contentDetail = null;
	@ViewInject(R.id.btnBackP)
	ImageView backButton = null;
	@ViewInject(R.id.img_ico)
	SimpleDraweeView coverImage = null;
	@ViewInject(R.id.layout)
	LinearLayout container = null;
	/** The layout, cover image type and header orientation; TopicHorizontalFragment sets its own. */
	int layoutId = R.layout.fragment_topic_vertical;
	String coverType = "9";
	boolean horizontal = false;

	public static TopicVerticalFragment newInstance(ContentDetail contentDetail) {
		TopicVerticalFragment fragment = new TopicVerticalFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout comes from the field, so whatever value is set before onCreateView is the one
		// inflated.
		View view = inflater.inflate(layoutId, null);
		ViewUtils.inject(this, view);
		setupViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			if (getArguments().containsKey("contentDetail"))
				contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			// Nothing is loaded when the fragment has no arguments.
			loadContent();
		}
	}

	private void setupViews() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCenter.getInstance().navigateBack(null);
			}
		});

		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cover navigates only when activity is "1" and staticUrl is non-empty; the
				// url is sent in a bundle as event 20 through EventCenter.
				if ("1".equals(contentDetail.activity)
						&& !TextUtils.isEmpty(contentDetail.staticUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", contentDetail.staticUrl);
					EventCenter.getInstance().dispatch(20, bundle);
				}
			}
		});
	}

	private void loadContent() {
		// The first image file of the cover type ("9", "4" on the horizontal page) becomes the cover,
		// and later ones are ignored.
		for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
			if (contentDetail.getImageFiles().get(i).type.equals(coverType)) {
				coverImage.setImageURI(Uri.parse(contentDetail.getImageFiles().get(i).url));
				break;
			}
		}

		// Only the first topic gets a view; any further topics in the list are not shown.
		if (contentDetail != null && contentDetail.getTopics() != null && contentDetail.getTopics().size() > 0) {
			TopicHeaderView item = new TopicHeaderView(getActivity(), contentDetail.code, contentDetail.getTopics()
					.get(0), contentDetail.folder_codes, horizontal);
			container.addView(item);

			// An analytics folder event is logged for that first topic whenever the content loads.
			MobclickAgent.onFolderClick(context, contentDetail.code, contentDetail.getTopics().get(0).topicCode,
					contentDetail.getTopics().get(0).topicName);

		}
	}

}
