/*
 * Shows a content item as a scrolling page with a title, a cover image, a header for the first
 * topic and a collapsible TopicItemView for every later topic. newInstance stores the
 * ContentDetail in the arguments, and onCreateView injects the views and wires the buttons.
 * onActivityCreated reads the detail back and fills the page in loadContent. The item views are
 * kept in itemViews so the fold button can collapse them all, and both the fold and top buttons,
 * attached to the scroll view, return it to the top.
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
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.ui.components.TopicHeaderView;
import com.velbeno.alpha.ningxia.ui.components.TopicItemView;
import com.velbeno.alpha.ningxia.ui.components.floating.FloatingActionButton;
import com.velbeno.alpha.ningxia.ui.components.floating.ObservableScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.models.catalog.ContentDetail;

import java.util.ArrayList;
import java.util.List;

public class TopicsFragment extends BaseFragment {
	private ContentDetail contentDetail = null;
	/**
	 * Holds only the views added for topics after the first; the header is not included, so
	 * folding leaves it unchanged.
	 */
	private List<TopicItemView> itemViews = new ArrayList<TopicItemView>();
	private TopicHeaderView headerView;
	@ViewInject(R.id.btnBackP)
	ImageView backButton = null;
	@ViewInject(R.id.img_ico)
	SimpleDraweeView coverImage = null;
	@ViewInject(R.id.tv_name)
	TextView titleText = null;
	@ViewInject(R.id.img_top)
	FloatingActionButton topButton = null;

	@ViewInject(R.id.img_fold)
	FloatingActionButton foldButton = null;
	@ViewInject(R.id.scrollview)
	ObservableScrollView scrollView = null;
	@ViewInject(R.id.list_layout)
	LinearLayout listLayout = null;

	public static TopicsFragment newInstance(ContentDetail contentDetail) {
		TopicsFragment fragment = new TopicsFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topics, null);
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

		// Both floating buttons are attached to the same scroll view, and each click handler hides
		// both of them together.
		foldButton.attachToScrollView(scrollView);
		topButton.attachToScrollView(scrollView);
		foldButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no item views the loop is skipped, and the click only hides the buttons and
				// scrolls up.
				if (itemViews.size() > 0) {
					for (TopicItemView item : itemViews) {
						item.collapse();
					}
				}
				foldButton.hide();
				topButton.hide();
				scrollView.smoothScrollTo(0, 0);
			}
		});
		// Event when button is clicked

		topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the fold button, this leaves the items expanded or collapsed as they
				// were.
				foldButton.hide();
				topButton.hide();
				scrollView.smoothScrollTo(0, 0);
			}
		});

		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation happens only for an activity flagged "1" with a non-empty staticUrl,
				// which is passed as "url" with event 20.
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

		titleText.setText(contentDetail.name);

		for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
			// The first image of type "4" becomes the cover; if none matches, no image is set
			// here.
			if (contentDetail.getImageFiles().get(i).type.equals("4")) {
				coverImage.setImageURI(Uri.parse(contentDetail.getImageFiles().get(i).url));
				break;
			}
		}

		if (contentDetail != null && contentDetail.getTopics() != null && contentDetail.getTopics().size() > 0) {
			headerView = new TopicHeaderView(getActivity(), contentDetail.code, contentDetail.getTopics().get(0),
					contentDetail.folder_codes, true);
			listLayout.addView(headerView);

			MobclickAgent.onFolderClick(context, contentDetail.code, contentDetail.getTopics().get(0).topicCode,
					contentDetail.getTopics().get(0).topicName);

			// Starting at 1 skips the topic already shown in the header; e.g. three topics give
			// one header and two item views, with an analytics event logged for each of the three.
			for (int i = 1; i < contentDetail.getTopics().size(); i++) {
				TopicItemView item = new TopicItemView(getActivity(), contentDetail.code, contentDetail.getTopics()
						.get(i), contentDetail.folder_codes, true);
				listLayout.addView(item);
				itemViews.add(item);
				MobclickAgent.onFolderClick(context, contentDetail.code, contentDetail.getTopics().get(i).topicCode,
						contentDetail.getTopics().get(i).topicName);

			}

		}
	}

}
