/*
 * Shows a topic (专题) screen for a Content passed in the launching Intent's extras. onCreate
 * injects the views, reads that content and starts an XML catalog request whose reply comes back
 * to handleMessage under what 85. A successful reply is parsed into contentDetail, which picks one
 * fragment to add to the topic frame: the new-template fragment when templateCode is "2",
 * otherwise a vertical, horizontal or list fragment chosen by topic count and image types.
 * Failures show the empty view, and tapping it repeats the request. The show methods all read
 * contentDetail, so they run only after a successful parse.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.EmptyView;
import com.velbeno.alpha.ningxia.ui.fragemnt.BaseFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicHorizontalFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicNewFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicVerticalFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicsFragment;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ContentDetailResponse;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.ContentParser;

/**
 * 专题activity，承载不同的fragment
 */
public class TopicActivity extends RootFragmentActivity{

	/**
	 * Filled by ViewUtils.inject in onCreate. It serves as both the error display and the retry
	 * target, so it must be injected before bindRetryClick runs.
	 */
	@ViewInject(R.id.emptyview)
	EmptyView emptyView = null;

	/**
	 * Stays null when the Intent has no extras; then no request is made and retry clicks do
	 * nothing.
	 */
	private Content content; /* 传递过来的content对象 */
	private ContentDetail contentDetail;/* 栏目详细 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_topic);

		ViewUtils.inject(this);

		/* 取得传递过来的参数 */
		loadContentFromIntent();

		/* 绑定重试点击 */
		bindRetryClick();
	}

	@Override
	protected boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;

	}

	@Override
	public int getActivityType() {
		return 19;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Messages are processed only when the base handler accepts them, and false is returned in
		// every case.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			
			// 85 is the id that requestTopicData passes to postXml and addRequestCall, so this
			// case receives that catalog reply, with the result code in arg1.
			case 85:// 栏目详情请求

				hideLoading();
				switch (ResponseResult.fromCode(msg.arg1)) {
				case SUCCESS:
					try {
						// msg.obj holds the reply body; any parse error lands in the catch below
						// and shows the failure view.
						contentDetail = ContentParser
								.parse(msg.obj.toString(),
										ContentDetailResponse.class)
								.getContentDetail();
						// A missing detail or an empty topic list is turned into an exception so
						// it gets the same failure display as a parse error.
						if (contentDetail == null
								|| contentDetail.getTopics().isEmpty()) {
							throw new Exception("网络请求失败");
						}
						/* 判断模板属于哪一个 */
						if (!TextUtils.isEmpty(contentDetail.templateCode)
								&& contentDetail.templateCode.equals("2"))/* 新模板 */ {
							showNewTemplateFragment();// 添加新模板fragment

						} else if (!TextUtils.isEmpty(contentDetail.templateCode)
								&& contentDetail.templateCode.equals("1"))// 老模板
						{
							// Both "1" and any other value, including an empty code, use the
							// default layout; only "2" selects the new template.
							showDefaultLayout();
						} else {
							showDefaultLayout();
						}

					} catch (Exception e) {
						// The view is made visible again here so it can take the retry click bound
						// in bindRetryClick.
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setImg_empty(R.drawable.empty_net);
						emptyView.setDesc_empty("网络请求失败");
					}
					break;

				case FAILURE: {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setImg_empty(R.drawable.empty_net);
					emptyView.setDesc_empty("网络请求超时");
				}
					break;
				// Any other result code matches no case and leaves the screen as it is, with
				// loading already hidden.
				case NOTNEWWORK: {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setImg_empty(R.drawable.empty_net);
					emptyView.setDesc_empty("网络访问失败");
				}

				}
				break;

			}
		}
		return false;
	}

	/**
	 * 展示默认布局，横版，竖版
	 */
	private void showDefaultLayout() {
		/* 只有一个专题时，有类型为"9"的图片则打开竖图界面，否则打开横图界面 */
		if (contentDetail.getTopics().size() == 1) {
			// Example: one topic whose image files have types "1" and "9" sets this to true and
			// shows the vertical fragment; with types "1" and "2" the horizontal one is shown.
			boolean isVertical = false;
			for (int index = 0; index < contentDetail.getImageFiles().size(); index++) {
				if (contentDetail.getImageFiles().get(index).type
						.equals("9")) {
					isVertical = true;
					break;
				}
			}

			if (isVertical) {
				
				/* 添加竖图展示fragment */
				showFragment(0);
			} else {
				
				/* 添加横图 */
				showFragment(1);
			}
		} else {
			
			/* 多个专题则打开专题列表 */
			showFragment(2);
			
		}
		/* 隐藏提示信息 */
		emptyView.setVisibility(View.GONE);
	}


	/**
	 * 加载新模板
	 */
	private void showNewTemplateFragment() {
		// Records the folder click with the detail's code and name before the fragment is added.
		MobclickAgent.onFolderClick(this,
				contentDetail.code, contentDetail.name);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		TopicNewFragment newTopicsFragment = TopicNewFragment
				.newInstance(contentDetail);
		transaction.add(R.id.topic_framelayout, newTopicsFragment);
		transaction.show(newTopicsFragment);
		// commitAllowingStateLoss lets the add go through even if the reply arrives after the
		// activity has saved its state, though that transaction may then not be restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 加载数据
	 */
	private void loadContentFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The Intent must carry a Serializable Content under the key "content".
			content = (Content) extras.getSerializable("content");
			requestTopicData();
		}
	}
	/**
	 * 绑定重试点击事件
	 */
	private void bindRetryClick() {
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry works only once a content has been received; otherwise the click is
				// ignored.
				if (content != null) {
					requestTopicData();
				}
			}
		});
	}
	
	/**
	 * 添加fragment
	 * @param pageType 0 竖图，1 横图，其他 专题列表
	 */
	private void showFragment(final int pageType) {
			MobclickAgent.onFolderClick(this,
				contentDetail.code, contentDetail.name);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			BaseFragment newTopicsFragment;
			if (pageType == 0) {
				// 加载竖图
				newTopicsFragment = TopicVerticalFragment
						.newInstance(contentDetail);
			} else {
				if (pageType == 1) {
					newTopicsFragment = TopicHorizontalFragment.newInstance(contentDetail);
				} else {
					newTopicsFragment = TopicsFragment.newInstance(contentDetail);
				}
			}
			transaction.add(R.id.topic_framelayout, newTopicsFragment);
			transaction.show(newTopicsFragment);
			transaction.commitAllowingStateLoss();
	
	}

	/**
	 * 请求网络
	 */
	private void requestTopicData()
	{
		// The loading indicator is hidden again at the start of the 85 case, whatever the result.
		showLoading();
		// content must be non-null here, which both loadContentFromIntent and the retry click
		// check before calling. The image size follows the content's folder code.
		String imageSize = ImageUtils.getImageSize(content.folder_code);/* 获取适合栏目的对应图片尺寸 */
		String query = CatalogRequests.buildContentQuery(content.code, "-1", imageSize,
				"-1");
		RequestCall call = HttpHelper
				.getInstance()
				.postXml(getContext(),
						handler,
						"http://catalog.example/catalog/catalog",
						query,
						85);
		addRequestCall(85, call);

	}

}
