/*
 * Abstract base for the screens in this package. onCreate sets the subclass's layout, looks up a
 * shared title bar and routes its back and menu clicks to this activity. Subclasses provide only
 * the layout id and may use titleBar once super.onCreate returns.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;
import android.view.View;

import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.view.CustomTitleBar;

public abstract class NewBaseActivity extends BaseActivity implements CustomTitleBar.OnCustomTitleBarClickListener {

    protected CustomTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or the title bar lookup returns null.
        setContentView(getLayoutId());
        titleBar = findViewById(R.id.title_bar);
        // Layouts without a title_bar view leave titleBar null, and subclasses that call it would
        // then throw.
        if (titleBar != null) {
            titleBar.setOnTitleBarClickListener(this);
        }
    }


    @Override
    public void onBackClicked(View v) {
        // Tapping the title bar's back button closes the screen.
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    protected abstract int getLayoutId();
}
