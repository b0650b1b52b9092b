/*
 * Shows a grid of wenba items passed in the launching intent under "data", under a title bar whose
 * home button goes back. onCreate sets the layout before initViews because initViews looks up its
 * views in that layout.
 */
package com.ixraren.wenba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.wenba.view.tab.WenbaItemGridView;
import com.ixraren.xuetuan.AppResources;

public class WenbaListActivity extends BaseTupoActivity {
    private WenbaItemGridView gridView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(this, AppResources.Layout.activity_wenba_list);
        initViews();
    }

    private void initViews() {
        findViewById(AppResources.Id.home).setOnClickListener(this);
        this.gridView = (WenbaItemGridView) findViewById(AppResources.Id.wenba_list);
        // The grid's source is set to 1 before its data is handed over.
        this.gridView.setSource(1);
        ((TextView) findViewById(AppResources.Id.home_left)).setText(AppResources.StringRes.tab_wenba);
        this.gridView.setData(getIntent().getSerializableExtra("data"), true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == AppResources.Id.home) {
            goBack();
        }
    }
}
