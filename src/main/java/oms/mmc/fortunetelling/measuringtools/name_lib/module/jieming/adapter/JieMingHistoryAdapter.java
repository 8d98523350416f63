/*
 * Lists saved name-analysis records from a cursor over the jieming table, reading the userjson and
 * fenshu columns of each row. bindView parses the stored UserInfo and fills the name, sex, birth
 * and score texts. It also sizes a right-hand area that opens a confirmation dialog. Confirming
 * passes that same UserInfo to JieMingManager.delete, which removes the row whose userid matches
 * it.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.db.JieMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;

public class JieMingHistoryAdapter extends CursorAdapter {

    /**
     * Copied into fresh layout params on every bind; it stays 0 when the adapter is built with the
     * two-argument constructor, which gives the delete area zero width.
     */
    private int rightWidth;

    /**
     * Always uses autoRequery = true. rightWidth is the pixel width given to each row's right-hand
     * delete area.
     */
    public JieMingHistoryAdapter(Context context, Cursor c, int rightWidth) {
        this(context, c, true);
        this.rightWidth = rightWidth;
    }

    public JieMingHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return LayoutInflater.from(context).inflate(R.layout.name_item_jieming_history, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        // The UserInfo is parsed on every bind and captured by the click listener below, so a
        // recycled row view always deletes the record it currently shows, not one it showed
        // earlier.
        final UserInfo userInfo = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));

        TextView xingmingText = (TextView) view.findViewById(R.id.xingmingText);
        xingmingText.setText(userInfo.getFamilyText() + userInfo.getGivenText() + "(" + UserInfo.getSexText(context, userInfo.getSex()) + ")");

        TextView shijianText = (TextView) view.findViewById(R.id.shijianText);
        shijianText.setText(userInfo.getBirthText());

        TextView fenshuText = (TextView) view.findViewById(R.id.fenshuText);
        String fenshuStr = cursor.getString(cursor.getColumnIndex("fenshu"));
        // The else branch clears the text so a recycled view does not keep the previous row's
        // score when this row has none.
        if (!TextUtils.isEmpty(fenshuStr)) {
            fenshuText.setText(UIUtil.getSSB(context, "", fenshuStr, "" ,R.color.name_text_item_fenshu));
        } else {
            fenshuText.setText("");
        }

        LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
        // New params are set on every bind, so the delete area always has exactly rightWidth
        // pixels of width whatever the inflated layout declared, and fills the row's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rightLayout.setLayoutParams(params);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(context, userInfo);
            }
        });

    }

    private void showDeleteDialog(Context context, final UserInfo userInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.name_dialog_delete);
        builder.setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // JieMingManager.delete finds one row by the id built from this UserInfo and
                // deletes it; if no row matches, nothing happens.
                JieMingManager.delete(userInfo);
            }
        });
        builder.setNegativeButton(R.string.oms_mmc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

}
