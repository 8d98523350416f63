package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.activeandroid.content.ContentProvider;

import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.Collect;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;

/**
 * Base of the analysis tabs. Each tab watches the collect table under its own loader id, so its
 * collect icon follows every save and delete.
 */
public abstract class BaseJieFragment extends BaseFragment {

    public JieMingActivity activity;

    /**
     * Whether the analysed name is in the collect table, as of the last load.
     */
    public boolean isCollect;

    /**
     * Loader id on the activity's LoaderManager; each tab sets its own before provider().
     */
    public int PROVIDER_ID;

    /**
     * Draws the collect icon from isCollect and binds its click.
     */
    public abstract void setCollectUI();

    public void provider() {
        activity.getSupportLoaderManager().initLoader(PROVIDER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, ContentProvider.createUri(Collect.class, null), null,
                        "userid = ?", new String[]{UserInfo.createIdTOJieQi(activity.userInfo)}, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                isCollect = cursor != null && cursor.getCount() > 0;
                setCollectUI();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                isCollect = false;
            }
        });
    }
}
