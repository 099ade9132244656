package com.velbeno.alpha.ningxia.ui.topic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.ui.activity.TopicActivity;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicNewFragment;
import com.nornezo.sdk.models.catalog.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TopicProbeTest {
    @Test
    public void probe() throws Exception {
        TestSupport.catalog();
        Content c = new Content();
        c.code = "2001201"; c.type = "专题"; c.folder_code = "1002999";
        final TopicActivity a = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("content", c)).setup().get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.getSupportFragmentManager().getFragments().size() > 0;
            }
        });
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() == 5;
            }
        });
        System.out.println(TestSupport.catalog().getRequests());
        for (int i = 0; i < list.getChildCount(); i++) dump(list.getChildAt(i), "");
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
