/*
 * Shows a content item's topics as a vertical list whose entries are filled in by catalog
 * requests. After the activity is created, the ContentDetail passed through newInstance is read
 * back from the arguments. loadTopics then copies each topic into the shared topics list and posts
 * one XML query per topic, or one per child item for column type 4. Replies come back through
 * handleMessage, which stores the returned items on the matching topic or child and calls
 * updateAdapter, so the adapter exists only once a first reply has matched.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.ui.adapter.CharaApdater;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicNewItem;
import com.nornezo.sdk.models.catalog.TopicResponse;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.util.ContentParser;

import java.util.ArrayList;
import java.util.List;

public class TopicNewFragment extends BaseFragment {
	private ContentDetail contentDetail = null;
	private List<Topic> topics = new ArrayList<Topic>();
	@ViewInject(R.id.btnBack)
	ImageView backButton = null;
	@ViewInject(R.id.recyclerView)
	RecyclerView recyclerView = null;
	/**
	 * Message code for the child-item replies of column-type 4 topics; other requests use their
	 * column type number as the code, so they never collide with it.
	 */
	final public int topicMessageWhat = 1001;
	private CharaApdater adapter = null;

	/**
	 * Stores the ContentDetail as a serializable argument under "contentDetail", the key
	 * onActivityCreated reads back.
	 */
	public static TopicNewFragment newInstance(ContentDetail contentDetail) {
		TopicNewFragment fragment = new TopicNewFragment();
		Bundle args = new Bundle();
		args.putSerializable("contentDetail", contentDetail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_topics, null);
		// Fields marked @ViewInject are filled from the inflated view here, so setupViews must
		// come after this call.
		ViewUtils.inject(this, view);
		setupViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments nothing is requested and the list stays empty.
		if (getArguments() != null) {
			if (getArguments().containsKey("contentDetail"))
				contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
			loadTopics();
		}
	}

	private void setupViews() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCenter.getInstance().navigateBack(null);
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

	}

	@Override
	public void onDestroy() {
		// The adapter is created only after a reply has matched, so it may still be null here.
		if (adapter != null)
			adapter.recycle();
		super.onDestroy();
	}

	private void loadTopics() {
		// Every topic joins the topics list whatever its type, because the add comes before the
		// switch; the type only decides which request is sent, and unknown types send none.
		for (Topic topic : contentDetail.getTopics()) {
			topics.add(topic);
			switch (topic.columnType) {
			case "1":
				// The column type string becomes the message code, e.g. a type "2" topic is
				// answered with msg.what 2 and handled by the non-1001 branch of handleMessage.
				requestTopic(topic, "8", Integer.valueOf(topic.columnType));
				break;
			case "2":
				requestTopic(topic, "4", Integer.valueOf(topic.columnType));
				break;
			case "3":
				requestTopic(topic, "1", Integer.valueOf(topic.columnType));
				break;
			case "4":
				// Type 4 topics request nothing for themselves; each child item is queried under
				// the shared code topicMessageWhat and matched later by its own topicCode.
				if (topic.children.topicItemList != null && topic.children.topicItemList.size() > 0) {
					for (TopicNewItem item : topic.children.topicItemList) {
						requestTopicItem(item, "10", topicMessageWhat);
					}
				}
				break;
			case "5":
				requestTopic(topic, "20", Integer.valueOf(topic.columnType));
				break;
			default:
				continue;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// If the base class declines the message, it is neither parsed nor applied.
		if (!super.handleMessage(msg))
			return false;
		if (msg.what == topicMessageWhat) {
			try {
				// Only the first entry of the parsed contents is used, and its topicCode tells
				// which child the reply belongs to.
				TopicResponse response = ContentParser.parse(msg.obj.toString(), TopicResponse.class);
				List<Topic> contents = response.getContents();
				if (contents != null && !contents.isEmpty()) {
					for (int i = 0; i < topics.size(); i++) {
						// Every type 4 topic's children are searched until one matches.
						if ("4".equals(topics.get(i).columnType)) {
							ArrayList<TopicNewItem> topicItems = topics.get(i).children.topicItemList;
							for (int j = 0; j < topicItems.size(); j++) {
								if (topicItems.get(j).topicCode.equals(contents.get(0).topicCode)) {
									topicItems.get(j).topicItems = contents.get(0).topicItems;
									updateAdapter();
									// Returning on the first match means one reply fills at most
									// one child, even if codes repeat.
									return false;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// an unparsable response is ignored
			}
		} else {
			try {
				TopicResponse response = ContentParser.parse(msg.obj.toString(), TopicResponse.class);
				List<Topic> contents = response.getContents();
				if (contents != null && !contents.isEmpty()) {

					for (int i = 0; i < topics.size(); i++) {
						// Matching is by topicCode against the top-level topics, so a reply for a
						// code fills the first topic with that code.
						if (topics.get(i).topicCode.equals(contents.get(0).topicCode)) {
							topics.get(i).topicItems = contents.get(0).topicItems;
							updateAdapter();
							return false;
						}
					}
				}

			} catch (Exception e) {
				// an unparsable response is ignored
			}

		}
		// The method returns false on every path.
		return false;
	}

	private void updateAdapter() {
		// The adapter is given the topics list itself, so later changes to its entries only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new CharaApdater(getActivity(), topics, contentDetail.folder_codes);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// === req the data==================================================
	private void requestTopic(Topic topic, String mode_value, int what) {
		// Both request methods post the same query shape, passing "1" and the mode value chosen in
		// loadTopics; the reply reaches the handler under the given what code.
		String body = CatalogRequests.buildTopicsContentQuery(contentDetail.code, topic.topicCode, topic.topicName,
				"1", mode_value);
		HttpHelper.getInstance().postXml(context, handler, "http://catalog-server.example/catalog_service/catalog", body, what);
	}

	private void requestTopicItem(TopicNewItem item, String mode_value, int what) {
		String body = CatalogRequests.buildTopicsContentQuery(contentDetail.code, item.topicCode, item.topicName,
				"1", mode_value);
		HttpHelper.getInstance().postXml(context, handler, "http://catalog-server.example/catalog_service/catalog", body, what);
	}

}
