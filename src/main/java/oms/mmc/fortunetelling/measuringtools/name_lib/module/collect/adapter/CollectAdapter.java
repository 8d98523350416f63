/*
 * Shows saved name entries from a cursor as list rows: each row's name and overall score are read
 * from the cursor's userjson and fenshu columns, and tapping the row's image removes that saved
 * entry through CollectManager.delete, matched by the id that UserInfo builds from the parsed user
 * info.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;

public class CollectAdapter extends CursorAdapter {

    public CollectAdapter(Context context, Cursor c) {
        // Defaults autoRequery to true, which CursorAdapter uses to requery the cursor when its
        // content changes.
        this(context, c, true);
    }

    public CollectAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.name_item_collect, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The stored JSON is parsed again on every bind, and the click listener set below captures
        // this row's own parsed UserInfo, so a recycled view deletes the entry it now shows.
        final UserInfo userInfo = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
        ImageView cellectionImage = (ImageView) view.findViewById(R.id.cellectionImage);
        cellectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectManager.delete(userInfo);
            }
        });

        TextView xingmingText = (TextView) view.findViewById(R.id.xingmingText);
        xingmingText.setText(userInfo.getFamilyText() + userInfo.getGivenText());

        TextView fenshuText = (TextView) view.findViewById(R.id.fenshuText);
        String fenshu = cursor.getString(cursor.getColumnIndex("fenshu"));
        if (!TextUtils.isEmpty(fenshu)) {
            fenshuText.setText(UIUtil.getSSB(context, context.getString(R.string.name_text_zonghefenshu), fenshu, "", R.color.name_text_item_fenshu));
        } else {
            // Rows are reused, so an empty score must clear the text left by an earlier row.
            fenshuText.setText("");
        }
    }
}
