package oms.mmc.fortunetelling.measuringtools.name_lib.base;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

/**
 * Base of the name activities: holds the context and the toolbar of the layout.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;

    public Toolbar toolbar;

    /**
     * Takes the layout's toolbar as the action bar with the given title. Up is shown, and the
     * activities close themselves on android.R.id.home.
     */
    public void initToolbarUI(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
