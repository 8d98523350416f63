/*
 * Binds cursor rows to saved naming-history list items. Each row's data comes from the JSON text
 * in the "userjson" column, and the item shows the family name with sex, the birth text and a paid
 * marker. The row's right-hand area is sized to the width given at construction and opens a
 * confirmation dialog. Confirming calls delete on five managers for that user. This adapter never
 * swaps or requeries the cursor itself after a delete.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.PayManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.QiMingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.TuijianManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanBihuaManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanWordManager;

public class QiMingHistoryAdapter extends CursorAdapter {
	/**
	 * Width in pixels applied to every row's rightLayout. It stays 0 if the boolean constructor is
	 * called directly.
	 */
	private int rightWidth;

	/**
	 * rightWidth is the width in pixels given to each row's right-hand tap area. The cursor
	 * requeries automatically.
	 */
	public QiMingHistoryAdapter(Context context, Cursor cursor, int rightWidth) {
		// The this(...) call has to come first, so rightWidth can only be set after the base
		// CursorAdapter is built with autoRequery true.
		this(context, cursor, true);
		this.rightWidth = rightWidth;
	}

	public QiMingHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the row itself. Passing parent still
		// lets the root keep its layout_ attributes.
		return LayoutInflater.from(context).inflate(R.layout.name_item_qiming_history, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// getColumnIndex returns -1 when the column is absent, so the cursor must include
		// "userjson".
		final UserInfo userInfo = UserInfo.parseUserInfo(cursor.getString(cursor.getColumnIndex("userjson")));
		TextView xingmingText = (TextView) view.findViewById(R.id.xingmingText);
		xingmingText.setText(userInfo.getFamilyText() + "(" + UserInfo.getSexText(context,userInfo.getSex()) + ")");

		TextView shijianText = (TextView) view.findViewById(R.id.shijianText);
		shijianText.setText(userInfo.getBirthText());

		// This runs one database lookup per bind. It is true when any of the three paid flags on
		// the user's Pay row is set.
		if (PayManager.isPay(userInfo)) {
			view.findViewById(R.id.fufeiLayout).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space in the layout, so the row's layout does not shift
			// between paid and unpaid rows.
			view.findViewById(R.id.fufeiLayout).setVisibility(View.INVISIBLE);
		}

		LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
		// New params are built on every bind. The cast-free LinearLayout.LayoutParams require
		// rightLayout's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		rightLayout.setLayoutParams(params);
		// The listener is replaced on each bind, so a recycled row deletes the user it currently
		// shows, captured in the final userInfo.
		rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(context, userInfo);
			}
		});
	}

	/**
	 * AlertDialog.Builder needs a context that can host a window, which in practice is an
	 * Activity.
	 */
	private void showDeleteDialog(Context context, final UserInfo userInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.name_dialog_delete);
		builder.setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			                     int which) {
				// The five tables are keyed differently: QiMing by createIdTOJieQi, Pay by
				// createIdToPay, TuiJian by createId. Each delete does nothing when its row is
				// missing.
				QiMingManager.delete(userInfo);
				PayManager.delete(userInfo);
				TuijianManager.delete(userInfo);
				ZiXuanBihuaManager.delete(userInfo);
				ZiXuanWordManager.delete(userInfo);
			}
		});
		builder.setNegativeButton(R.string.oms_mmc_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
