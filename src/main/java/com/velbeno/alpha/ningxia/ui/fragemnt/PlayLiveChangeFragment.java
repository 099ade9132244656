/*
 * Lists the live channels that share parentCode with the channel now playing, and lets the user
 * switch to another one. requestContents posts a catalog query tagged 89, and handleMessage fills
 * contents from the reply; the adapter reads that same list, and currentContent decides which row
 * is highlighted. The first request runs from the fragment arguments in onActivityCreated, and
 * later ones run from setContent whenever the host passes in a new channel. A tap on any row other
 * than the current one moves the highlight and reports the choice to the inherited listener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.util.ContentParser;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class PlayLiveChangeFragment extends PlayDetailBaseFragment {

    @ViewInject(R.id.listview)
    RecyclerView recyclerView;

    private BaseRecyclerViewAdapter<Content> adapter;
    protected Context context;
    private List<Content> contents = new ArrayList<>();
    /**
     * The channel shown as playing; bindItem and the click listener compare its code with each
     * row's, so it must be set before the first reply is bound.
     */
    private Content currentContent = null;
    private String parentCode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_recyclerview, null);
        // Binds the list with findViewById rather than through annotation injection, so the
        // ViewInject field gets its value here.
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        context = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            this.currentContent = (Content) getArguments().getSerializable("curContent");
            this.parentCode = getArguments().getString("parent_code");
            // Sends the request only when arguments exist; without them the list stays empty until
            // setContent is called.
            requestContents();
        }
    }


    private void showContents(List<Content> contents) {
        // The adapter is created once over the contents list; later replies refill that list, so a
        // notifyDataSetChanged is enough to show them.
        if (this.adapter == null) {
            this.recyclerView.setHasFixedSize(false);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.adapter = new BaseRecyclerViewAdapter<Content>(contents, createItemClickListener(), R.layout.item_live_change) {
                @Override
                public ArrayList<Integer> bindItem(VH vh,int position) {
                    // Reads the row from the fragment's list rather than the method parameter;
                    // both refer to the same list when called from handleMessage.
                    Content content = PlayLiveChangeFragment.this.contents.get(position);
                    RelativeLayout layout1 = vh.getView(R.id.layout1);
                    SimpleDraweeView img_ico = vh.getView(R.id.img_ico1);
                    TextView tv_title = vh.getView(R.id.tv_title1);
                    TextView img_live = vh.getView(R.id.img_live1);
                    TextView tv_time = vh.getView(R.id.tv_time1);
                    TextView tv_name = vh.getView(R.id.tv_name1);
                    if(content.code.equals(currentContent.code)){
                        layout1.setBackgroundResource(R.drawable.rectangle1);
                        img_live.setText("当前播放");
                        tv_name.setTextColor(context.getResources().getColorStateList(R.color.white));
                    } else{
                        layout1.setBackgroundResource(R.drawable.rectangle);
                        img_live.setText("直播中");
                        tv_name.setTextColor(context.getResources().getColorStateList(R.color.text_424242));
                    }

                    // Tries image types in the order "8", "7", "3" through
                    // ImageUtils.getImageFile, and falls back to the content's thumbnail when none
                    // is found.
                    ImageFile imageFile = ImageUtils.getImageFile(content.getImageFiles(), "8", "7", "3");
                    if (imageFile != null) {
                        img_ico.setImageURI(Uri.parse(imageFile.url));
                    }else{
                        img_ico.setImageURI(Uri.parse(content.thumbnail));
                    }
                    tv_title.setText(content.name);
                    tv_name.setVisibility(View.GONE);
                    // A String[] tag on layout1 holds a program name and time. With a one-element
                    // array, the name is set, then reading index 1 throws, so the name view stays
                    // hidden.
                    if (layout1.getTag() != null && (layout1.getTag() instanceof String[])) {
                        String[] nameAndTime = (String[]) layout1.getTag();
                        try {
                            tv_name.setText(nameAndTime[0]);
                            tv_time.setText(nameAndTime[1]);
                            tv_name.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }

                    }
                    // Called after the tag is read, so it acts on the program tags, views and
                    // channel name of this row, not on the tag state shown above.
                    showProgram(content.tags, tv_time, tv_name, layout1,content.name);

                    ArrayList<Integer> set = new ArrayList<>();
                    set.add(R.id.layout1);
                    return set;
                }
            };
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.ItemClickListener<Content> createItemClickListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<Content>() {
            @Override
            public void onItemClick(View view, int position,Content content) {
                 // Tapping the channel that is already playing does nothing; any other row is
                 // highlighted and reported with parentCode.
                 if(!content.code.equals(currentContent.code)){
                     selectChannel(position,content.code,content.name);
                     if (listener != null) {
                         listener.onContentChanged(content,parentCode);
                     }
                 }
            }

        };
    }

    /**
     * Marks the channel at position as the one playing.
     */
    public void selectChannel(int position, String code, String name) {
        // Only position is used to find the channel; position must be a valid index into contents.
        this.currentContent = this.contents.get(position);
        this.adapter.notifyDataSetChanged();
    }

    private void requestContents(){
        // Asks for page "1" with Integer.MAX_VALUE as the page size, so every sibling channel
        // comes back in a single reply.
        String query = CatalogRequests.buildRelativeContentQuery(parentCode, "", "", "", "", "",
                "1", String.valueOf(Integer.MAX_VALUE));
        RequestCall call = HttpHelper.getInstance().postXml(getActivity(), handler, "http://catalog.example/media_catalog/catalog", query, 89);
        addRequestCall(89, call);
    }


    @Override
    public void setContent(Content content, boolean login,String parentCode) {
        // Updates currentContent and parentCode before the new request, so the reply is bound
        // against the new channel and its siblings.
        super.setContent(content, login,parentCode);
        this.currentContent = content;
        this.parentCode = parentCode;
        requestContents();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Tag 89 is handled only when the base class's handleMessage returns true; the method
        // returns false in every case.
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 89:// 同级频道列表
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        String xml = msg.obj.toString();
                        try {
                             List<Content> contents = ContentParser.parse(xml, ContentResponse.class).getContents();
                            // An empty reply leaves the previous list and highlight in place
                            // instead of clearing the view.
                            if(contents.size() > 0){
                                this.contents.clear();
                                this.contents.addAll(contents);
                                showContents(this.contents);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        return false;
    }



    public static PlayLiveChangeFragment newInstance(Content content,String parentCode) {
        PlayLiveChangeFragment fragment = new PlayLiveChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("curContent", content);
        bundle.putString("parent_code", parentCode);
        fragment.setArguments(bundle);
        return fragment;
    }


}
