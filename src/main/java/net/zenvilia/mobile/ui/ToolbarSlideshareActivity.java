/*
 * Base activity that inflates the shared toolbar layout in onCreate, after the superclass setup,
 * and installs its app_toolbar view as the support action bar.
 */
package net.zenvilia.mobile.ui;

import android.os.Bundle;

import android.support.v7.widget.Toolbar;

import net.zenvilia.mobile.R;

public abstract class ToolbarSlideshareActivity extends SlideshareActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
    }
}
