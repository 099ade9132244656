/*
 * Hosts a PlayVarietyAnthologyFragment inside this layout's flVarietyAnthology container and
 * relays its events outward. setData stores the detail, the selected item and the FragmentManager.
 * On the first call with series items it creates and adds the fragment, and on later calls it
 * refreshes that same fragment. Item selections from the fragment update selectedItem before
 * reaching the AnthologyClickListener, and show/hide changes pass straight to the
 * VarietyShowOrHideListener. Both listeners are read only when an event fires, so they may be set
 * before or after setData.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.SeriesItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.VarietyShowOrHideListener;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayVarietyAnthologyFragment;
import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 播放页选集菜单
 */
public class PlayVarietyAnthologyView extends LinearLayout {
	private Context context;
	private ContentDetail contentDetail;
	private FragmentManager fragmentManager;
	private PlayVarietyAnthologyFragment anthologyFragment;
	/**
	 * Defaults to "1" until setData or a selection in the fragment replaces it; it is handed to
	 * the fragment both on creation and on refresh.
	 */
	private String selectedItem = "1";// 被选择的节目名称

	public PlayVarietyAnthologyView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_playl_variety_anthology, this);
	}

	public void setData(FragmentManager fm, ContentDetail contentDetail,
			String selectedItem) {
		this.contentDetail = contentDetail;
		this.selectedItem = selectedItem;
		fragmentManager = fm;
		// With no series items nothing is created or refreshed, but the fields above are already
		// overwritten, so the next non-empty call works with the new manager and detail.
		if (contentDetail.getSeriesItems() == null || contentDetail.getSeriesItems().size() == 0) {
			return;
		} else {
			showFragment();
		}
	}

	private void showFragment() {
		// The fragment is added only once per view; later calls push the new data into the same
		// instance through refreshData instead of adding another.
		if (anthologyFragment == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			anthologyFragment = PlayVarietyAnthologyFragment.newInstance(contentDetail, selectedItem,true);
			ft.add(R.id.flVarietyAnthology, anthologyFragment);
			ft.show(anthologyFragment);
			// commitAllowingStateLoss lets the add go through even after the host has saved its
			// state, rather than throwing.
			ft.commitAllowingStateLoss();
			anthologyFragment
					.setOnSeriseItemListener(new SeriesItemListener() {
						@Override
						public void onSeriesItemSelected(String selectItem) {
							// Stored before notifying, so the view's field already matches the
							// fragment's choice when the outer listener runs.
							PlayVarietyAnthologyView.this.selectedItem = selectItem;
							if (anthologyClickListener != null) {
								anthologyClickListener.onAnthologyClick(selectItem);
							}
						}
					});
			
			anthologyFragment.setOnVarietyShowOrHideListener(new VarietyShowOrHideListener() {
				
				@Override
				public void onVarietyShowOrHide(boolean isShow) {
					if(varietyShowOrHideListener!=null){
						varietyShowOrHideListener.onVarietyShowOrHide(isShow);
					}
				}
			});
		} else {
			anthologyFragment.refreshData(contentDetail, selectedItem,true);
		}
	}

	private AnthologyClickListener anthologyClickListener;
	private VarietyShowOrHideListener varietyShowOrHideListener;

	public void setOnVarietyShowOrHideListener(VarietyShowOrHideListener listener){
		this.varietyShowOrHideListener = listener;
	}
	
	public void setAnthologyClickListener(AnthologyClickListener listener) {
		anthologyClickListener = listener;
	}

	public interface AnthologyClickListener {
		void onAnthologyClick(String selectItem);
	}
}
