/*
 * Shows every DownloadingDO row of the local database in a plain vertical list, one item_download
 * row each. A failed query is printed and treated like an empty table, so the page still opens,
 * with no rows.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline downloads page: the stored download rows with name, episode and progress.
 */
public class DownloadListActivity extends RootFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        List<DownloadingDO> rows = null;
        try {
            rows = DbHelper.getDatabase(this).findAll(DownloadingDO.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (rows == null) {
            rows = new ArrayList<>();
        }
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // No click listener is given and bindItem returns no ids, so the rows take no taps.
        listView.setAdapter(new BaseRecyclerViewAdapter<DownloadingDO>(rows, null, R.layout.item_download) {
            @Override
            public ArrayList<Integer> bindItem(VH vh, int position) {
                DownloadingDO row = data.get(position);
                ((TextView) vh.getView(R.id.tv_name)).setText(row.name);
                ((TextView) vh.getView(R.id.tv_episode)).setText(row.episode);
                // Percent done by integer division: curr 30 of size 120 gives 3000 / 120 = 25%. A
                // size of 0 or less shows 0% instead of dividing by zero, and a non-empty process
                // text is shown in place of the percentage.
                String progress = row.size > 0 ? row.curr * 100 / row.size + "%" : "0%";
                ((TextView) vh.getView(R.id.tv_progress)).setText(TextUtils.isEmpty(row.process) ? progress : row.process);
                return new ArrayList<>();
            }
        });
    }
}
