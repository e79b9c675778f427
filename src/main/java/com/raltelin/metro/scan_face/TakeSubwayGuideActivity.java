/*
 * Shows a guide of questions and answers in an ExpandableListView filled by
 * MyExtendableListViewAdapter, with its title on the inherited title bar.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.raltelin.metro.R;

/**
 * 刷脸乘车指南: the questions and answers of MyExtendableListViewAdapter; the "expandGroup" extra
 * names a question to show opened.
 */
public class TakeSubwayGuideActivity extends NewBaseActivity {

    private ExpandableListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.title_activity_take_subway_guide));
        mListView = findViewById(R.id.expand_list);
        MyExtendableListViewAdapter adapter = new MyExtendableListViewAdapter();
        mListView.setAdapter(adapter);
        int expandGroup = getIntent().getIntExtra("expandGroup", -1);
        // The default -1, or any index the adapter does not have, leaves every group closed
        // instead of failing.
        if (expandGroup >= 0 && expandGroup < adapter.getGroupCount()) {
            mListView.expandGroup(expandGroup);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_subway_guide;
    }
}
