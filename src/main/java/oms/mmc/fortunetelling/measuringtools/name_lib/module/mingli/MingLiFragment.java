/*
 * Fragment that shows a grid of nine link entries plus an about label, and opens WebActivity with
 * a title and address when one is tapped. The inflated layout is cached in contentLayout from
 * BaseFragment and reused across view recreations. The call order matters: onCreate picks
 * first-time setup or reuse, onCreateView inflates at most once, and onViewCreated binds the grid
 * and the about label only on the first pass. Each grid entry is a ContentValues with "text",
 * "imageid" and "url" keys, which GridViewAdapter and the click handler both read.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.mingli;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.mingli.adapter.GridViewAdapter;

public class MingLiFragment extends BaseFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null contentLayout means this instance already built its view once, so isLoad
        // marks that binding has been done. Otherwise the host activity is kept as context, which
        // the adapter and startWeb later use.
        super.onCreate(savedInstanceState);

        //根据这个判断是否第一次
        if (contentLayout != null){
            isLoad = true;
        }else {
            context = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view tree is inflated only once and then returned again on later calls. Inflating
        // with a null parent means the XML root's layout params are not resolved against the
        // container.
        if (contentLayout == null){
        contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_mingli,null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding is skipped on the cached view so the adapter and listeners are not set up a
        // second time.
        if (!isLoad){
            initGridViewUI();
            initAboutUI();

        }
    }

    private void initGridViewUI(){

        // The list order is the grid order, and the list is final so the click listener can index
        // into it.
        final ArrayList<ContentValues> values = new ArrayList<>();
        ContentValues value = null;

        value = getContentValues(getString(R.string.name_text_jingpimingshu),R.drawable.image_item_jingpimingshu,"http://zxcs.fortune.example/Jianpi?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_ziweiliunian),R.drawable.image_item_ziweiliunian,"http://zxcs.fortune.example/ziweiyunshi?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_bazihehun),R.drawable.image_item_bazihehun,"http://zxcs.fortune.example/bazihehun?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_cesuanzhuanqu),R.drawable.image_item_cesuanzhuanqu,"http://zxcs.fortune.example/homepage?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_qimingzhishi),R.drawable.image_item_qimingzhishi,"http://shop.fortune.example/named.html?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_zejishengzi),R.drawable.image_item_zejishengzi,"http://shop.fortune.example/master-list.html?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_shengxiaoyuncheng),R.drawable.image_item_shengxiaoyuncheng,"http://zxcs.fortune.example/zw?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_lingjimiaosuan),R.drawable.image_item_lingjimiaosuan,"http://zxcs.fortune.example?");
        values.add(value);

        value = getContentValues(getString(R.string.name_text_caiyuncesuan),R.drawable.image_item_caiyuncesuan,"http://zxcs.fortune.example/Wealth?");
        values.add(value);

        final GridViewAdapter adapter = new GridViewAdapter(context,values);
        GridView gridView = (GridView) contentLayout.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position maps straight to the list index because the adapter draws from this
                // same list. For example, position 2 opens the third entry added above.
                ContentValues value = values.get(position);
                startWeb(value.getAsString("text"),value.getAsString("url"));
            }
        });
    }

    private void initAboutUI(){
        TextView aboutText = (TextView) contentLayout.findViewById(R.id.aboutText);
        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeb(getString(R.string.name_text_about),"http://m.fortune.example/Index/aboutus?");
            }
        });
    }

    /**
     * These three key names must match the ones GridViewAdapter and the click handler read back,
     * or those lookups return null.
     */
    private ContentValues getContentValues(String text, int imageid, String url){
        ContentValues value = new ContentValues();
        value.put("text",text);
        value.put("imageid",imageid);
        value.put("url",url);

        return value;
    }

    /**
     * Passes the "title" and "url" extras to WebActivity. It uses the context field set in
     * onCreate.
     */
    private void startWeb(String title,String url){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }
}
