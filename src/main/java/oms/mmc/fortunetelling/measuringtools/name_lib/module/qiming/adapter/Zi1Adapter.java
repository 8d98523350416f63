/*
 * Shows a list of characters, using each WordInfo's simplified form, with at most one position
 * highlighted. The model chosen at construction adds a 1dp margin on the left, on the right, or
 * none to every cell. setCurrent moves the highlight and redraws only when the position actually
 * changes.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;

/**
 * 字的选择
 */
public class Zi1Adapter extends BaseAdapter {
	/**
	 * Values for model. Any other value behaves like MODEL_NO.
	 */
	public static final int MODEL_NO = 0;
	public static final int MODEL_LEFT = 1;
	public static final int MODEL_RIGHT = 2;

	/**
	 * -1 matches no position, because positions start at 0, so nothing is highlighted at first.
	 */
	private int current = -1;
	private int model;
	private Context context;
	private ArrayList<WordInfo> values;

	public Zi1Adapter(int model, Context context, ArrayList<WordInfo> values) {
		this.model = model;
		this.context = context;
		this.values = values;
	}

	/**
	 * Returns whether the highlight moved. For example, with current 2, setCurrent(2) returns
	 * false and skips the redraw, while setCurrent(3) returns true.
	 */
	public boolean setCurrent(int current) {
		if (this.current != current) {
			this.current = current;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			// This is the static View.inflate with a null root.
			convertView = LinearLayout.inflate(context, R.layout.name_item_zixuan, null);
			holder.view = convertView;

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		TextView textView = (TextView) holder.view.findViewById(R.id.textView);
		textView.setText(values.get(position).getJianTi().getZi());


		// The cast requires textView's parent in name_item_zixuan to be a LinearLayout. The
		// margins are changed on the existing params object in place.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		switch (model) {
			case MODEL_LEFT:
				// dip2px converts 1dp to pixels for the device density. model is fixed per
				// adapter, so recycled cells always get the same margin.
				layoutParams.setMargins(DeviceUtil.dip2px(context, 1), 0, 0, 0);
				break;
			case MODEL_RIGHT:
				layoutParams.setMargins(0, 0, DeviceUtil.dip2px(context, 1), 0);
				break;
			case MODEL_NO:
			default:
				break;
		}

		// The else branch clears the background so a recycled cell does not keep an earlier
		// highlight.
		if (current == position) {
			textView.setBackgroundResource(R.color.name_jixiong_jixiongcanban);
		} else {
			textView.setBackgroundDrawable(null);
		}
		return convertView;
	}

	class viewHolder {
		public View view;
	}

}
