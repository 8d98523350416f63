/*
 * Adapter that draws each ContentValues in a list as one grid cell. The "text" value becomes the
 * label, and the "imageid" drawable becomes that label's background. Item ids are simply the
 * positions, and recycled cells are found again through a view holder kept in the view's tag.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.mingli.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

public class GridViewAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<ContentValues> values;

    /**
     * The list is kept by reference, so the caller's list and this adapter see the same entries.
     */
    public GridViewAdapter(Context context,ArrayList<ContentValues> values){
        this.context = context;
        this.values = values;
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

        viewHolder holder;
        if (convertView == null){
            holder = new viewHolder();
            convertView = LinearLayout.inflate(context, R.layout.name_item_mingli,null);
            holder.view = convertView;
            convertView.setTag(holder);

        }else {
            holder = (viewHolder) convertView.getTag();
        }

        ContentValues value = values.get(position);
        TextView textView = (TextView) holder.view.findViewById(R.id.textView);
        textView.setText(value.getAsString("text"));

        // Every entry needs an "imageid" key, because getAsInteger returns an Integer that is
        // unboxed here.
        textView.setBackgroundResource(value.getAsInteger("imageid"));

        return convertView;
    }

    class viewHolder{
        public View view;
    }
}
