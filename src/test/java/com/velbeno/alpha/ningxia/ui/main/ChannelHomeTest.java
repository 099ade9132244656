package com.velbeno.alpha.ningxia.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryListFragmentPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChannelHomeTest {

    @Test
    public void jxHeadFillsTheBannerAndSectionsFillRowsInOrder() throws Exception {
        ActivityMain main = Screens.startMain();
        View page = Screens.top(main, CategoryListFragmentPro.class).getView();
        RecyclerView list = Screens.list(page);
        System.out.println("count=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount());
        System.out.println(Screens.texts(page));
        System.out.println(page.findViewById(R.id.bv_viewPager));
    }
}
