/*
 * Shows the rows of the collect table under a toolbar titled with the collect menu string. A
 * CursorLoader on the ActiveAndroid provider URI for Collect feeds a CollectAdapter. Tapping a row
 * parses its userjson column back into a UserInfo and opens JieMingActivity with it. The adapter
 * starts without a cursor, the loader swaps cursors in and out, and the Up item finishes the
 * activity.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.collect;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.adapter.CollectAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.Collect;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;

/**
 * Lists the collected names. The list follows the collect table through a loader, so a row
 * removed with its heart disappears; a row opens the analysis of its name.
 */
public class CollectActivity extends BaseActivity {

    private CollectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.name_activity_collect);

        initToolbarUI(getString(R.string.name_menu_shoucang));

        // The adapter gets a null cursor, so the list stays empty until onLoadFinished hands it
        // the first query result.
        adapter = new CollectAdapter(context, null);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item is a Cursor for this row, as the cast shows; userjson is read
                // by column name.
                Cursor cursor = (Cursor) adapter.getItem(position);
                UserInfo info = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
                JieMingActivity.start(context, info);
            }
        });

        // With id 0, initLoader reuses a loader that already exists for this activity instead of
        // starting a new query.
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // No projection, selection or sort order is given, so the query returns every
                // column of every collect row in the provider's default order.
                return new CursorLoader(context, ContentProvider.createUri(Collect.class, null), null, null, null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // swapCursor leaves the old cursor open, because the loader owns and closes its
                // cursors.
                adapter.swapCursor(cursor);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // The adapter drops its cursor here, before the loader closes it, so the list
                // never reads a closed cursor.
                adapter.swapCursor(null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // initToolbarUI shows the Up arrow, and pressing it simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
