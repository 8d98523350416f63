/*
 * Lists recommended names (TuijianItem), each showing its score, its characters drawn by UIUtil
 * and a collect toggle. getView rereads each item's collected state from CollectManager on every
 * draw. The toggle's click writes to CollectManager and then calls notifyDataSetChanged, so the
 * next draw picks up the new state. The list is held by reference, so changes the caller makes
 * appear after notifyDataSetChanged.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;

public class TuijianAdapter extends BaseAdapter {
    private ArrayList<TuijianItem> tuijianItems;
    private Context context;

    public TuijianAdapter(Context context, ArrayList<TuijianItem> tuijianItems) {
        this.context = context;
        this.tuijianItems = tuijianItems;
    }

    @Override
    public int getCount() {
        return tuijianItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tuijianItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TuijianItem item = tuijianItems.get(position);

        // This overwrites any isCollect value set elsewhere with the stored state, at the cost of
        // one database lookup per draw.
        item.isCollect = CollectManager.find(item.userInfo);

        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.name_item_tuijian, null);
            holderView.view = convertView;
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // The holder caches only the root view, so each child is looked up again on every call.
        ImageView cellectionImage = (ImageView) holderView.view.findViewById(R.id.cellectionImage);
        if (item.isCollect) {
            cellectionImage.setBackgroundResource(R.drawable.button_collect_pre);
        } else {
            cellectionImage.setBackgroundResource(R.drawable.button_collect_nor);
        }
        cellectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch uses the flag read during the last draw. A collected item is removed;
                // otherwise it is saved with its score, and the toast appears only on save.
                if (item.isCollect) {
                    CollectManager.delete(item.userInfo);
                } else {
                    CollectManager.save(item.userInfo, item.getWuGesorce());
                    ToastUtil.makeText(context, context.getString(R.string.name_text_collect_succeed));
                }
                // Redrawing reruns getView, which queries CollectManager again and swaps the icon.
                notifyDataSetChanged();
            }
        });

        TextView scoreText = (TextView) holderView.view.findViewById(R.id.scoreText);
        scoreText.setVisibility(View.VISIBLE);
        scoreText.setText(item.getWuGesorce());

        ViewGroup xingmingView = (ViewGroup) holderView.view.findViewById(R.id.xingmingLayout);
        ArrayList<WordInfo> familyWordInfo = item.getFamilyName();
        ArrayList<WordInfo> givenWordInfo = item.getGivenName();
        // The family and given characters are rendered into xingmingLayout by UIUtil.
        UIUtil.setXingMingSmallUI(context, familyWordInfo, givenWordInfo, xingmingView);
        return convertView;
    }


    class HolderView {
        View view;
    }
}
