/*
 * Builds a topic block from a Topic: it inflates layout_topic_item, sets the title, and fills the
 * RecyclerView with the topic's items through a BaseRecyclerViewAdapter. The folder code and the
 * list of image types are fixed once in the constructor and captured by the tap listener and by
 * bindItem. titleView and gridView are package-visible, so TopicItemView can attach its fold
 * behaviour to them.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.adapter.CharaApdater;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicItem;
import com.nornezo.sdk.util.StringUtils;

import java.util.ArrayList;

/**
 * A topic's title and its items in a grid: horizontal posters two a row, or vertical posters three
 * a row. A tap opens the item as the other lists do.
 */
public class TopicHeaderView extends LinearLayout {
	TextView titleView;
	RecyclerView gridView;

	public TopicHeaderView(Context context, String code, Topic topic, String folderCodes, boolean horizontal) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_topic_item, this, true);
		titleView = (TextView) findViewById(R.id.tv_name);
		gridView = (RecyclerView) findViewById(R.id.recycler_view);
		titleView.setText(topic.topicName);

		// An empty folderCodes gives an empty folder code instead of being formatted.
		final String folderCode = StringUtils.isEmpty(folderCodes) ? "" : ImageUtils.formatFolderCode(folderCodes);
		// Horizontal posters prefer image type "3", vertical ones "2", as the category lists do.
		final String[] imageTypes = horizontal ? new String[]{"3", "2", "1"} : new String[]{"2", "3", "1"};
		GridLayoutManager manager = new GridLayoutManager(context, horizontal ? 2 : 3);
		// Auto-measure and disabled nested scrolling let the grid take its full height inside an
		// outer scroll and leave the scrolling to that outer view.
		manager.setAutoMeasureEnabled(true);
		gridView.setLayoutManager(manager);
		gridView.setNestedScrollingEnabled(false);
		gridView.setAdapter(new BaseRecyclerViewAdapter<TopicItem>(topic.getTopicItems(),
				new BaseRecyclerViewAdapter.ItemClickListener<TopicItem>() {
					@Override
					public void onItemClick(View view, int position, TopicItem item) {
						CharaApdater.openContent(folderCode, item.toContent());
					}
				}, R.layout.chara_list_item) {
			@Override
			public ArrayList<Integer> bindItem(VH holder, int position) {
				TopicItem item = data.get(position);
				((TextView) holder.getView(R.id.tv_name)).setText(item.name);
				ImageFile imgFile = ImageUtils.getImageFile(item.getImageFiles(), imageTypes);
				((SimpleDraweeView) holder.getView(R.id.img_ico)).setImageURI(imgFile == null ? null : Uri.parse(imgFile.url));
				// Only the poster's id is returned, so only a tap on the image opens the item.
				ArrayList<Integer> ids = new ArrayList<>();
				ids.add(R.id.img_ico);
				return ids;
			}
		});
	}
}
