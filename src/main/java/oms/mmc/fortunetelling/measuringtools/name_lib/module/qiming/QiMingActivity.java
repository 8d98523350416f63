/*
 * Activity that hosts four tabbed fragments in a ViewPager and receives a UserInfo through the
 * "userinfo" extra that start() puts in. The userInfo and payManager fields are public, so other
 * code can reach them. The share menu item finds the current page's content view, plays a sound
 * and shows a toast, then hands a white-background bitmap of that view to MMCUtil.goSharePhoto on
 * a background thread. setCurrent switches pages by index, following the order the tabs are added.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.adapter.FmPagerAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.component.LibPayVersionManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.TianJiangFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.TuiJianFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.ZiLiaoFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment.ZiXuanFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ViewToBitmapUtil;
import oms.mmc.util.MMCUtil;

public class QiMingActivity extends BaseActivity {

    public UserInfo userInfo;
    public LibPayVersionManager payManager;

    private ViewPager viewPager;
    private FmPagerAdapter adapter;

    /**
     * UserInfo goes into the extra as a Serializable, and onCreate reads it back under the same
     * "userinfo" key.
     */
    public static void start(Context context, UserInfo userInfo){

        Intent intent = new Intent(context, QiMingActivity.class);
        intent.putExtra("userinfo",userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be set before initContentUI and goShare run, because both use it.
        context = this;

        //得到传过来的用户信息
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");

        // The layout must be set before the toolbar and content setup, since both look up views in
        // it.
        setContentView(R.layout.name_activity_qiming);

        initToolbarUI(getString(R.string.name_tab_qiming));
        initContentUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.name_menu_qiming,menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }else if (id == R.id.action_fenxiang){

            // The share target is the fragment at the current page. If that fragment's view is not
            // created yet, getView returns null and nothing is shared.
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            View view = fragment.getView();
            if (view != null){
                View shareView = view.findViewById(R.id.name_content_view);
                goShare(shareView);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void initContentUI(){

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Tabs are added in the order ziliao, zixuan, tuijian, tianjiang, which gives page indices
        // 0 to 3 for setCurrent.
        adapter = new FmPagerAdapter(getSupportFragmentManager(),context);
        adapter.addFragment(getString(R.string.name_tab_ziliao),new ZiLiaoFragment());
        adapter.addFragment(getString(R.string.name_tab_zixuan),new ZiXuanFragment());
        adapter.addFragment(getString(R.string.name_tab_tuijian),new TuiJianFragment());
        adapter.addFragment(getString(R.string.name_tab_tianjiang),new TianJiangFragment());
        viewPager.setAdapter(adapter);

        // This links tab selection and page swipes so that each one follows the other.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * 分享按钮
     * @param v
     */
    private void goShare(final View v){
        final String title = getString(R.string.name_app_name);//分享出去的内容 标题
        final String content = getString(R.string.name_share_qiming)+"http://a.app.qq.com/o/simple.jsp?pkgname="+getPackageName();//分享出去的内容 内容

        // 播放音效
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.ziwei_plug_share);
        // Each share creates its own player, and the completion listener releases it once the
        // sound ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mediaPlayer.start();//播放音效

        ToastUtil.makeText(context,getString(R.string.name_share_tips));

        //截屏
        final Bitmap bitmap = ViewToBitmapUtil.getViewBitmapWhite(v);
        new Thread(new Runnable() {
            @Override
            public void run() {

                MMCUtil.goSharePhoto(context,bitmap, Bitmap.CompressFormat.JPEG,60,title,title,content);
                bitmap.recycle();

            }
        }).start();

    }

    /**
     * 选择内容
     * @param index
     */
    public void setCurrent(int index){
        viewPager.setCurrentItem(index);
    }
}
