/*
 * The 环迅 devices of a user whose 环迅 is opened (hxStatus "1"), in three swipeable pages under a
 * tab bar: 未激活, 已激活 and 已返佣, each a HuanXunFrag for status 0, 1 or 2. The tabs use the same
 * custom text view and underline as BoxDepotAct and OrderListAct, kept in step with taps and swipes.
 * The pages store the box info of their replies in APPAplication.boxInfoHuan, which TiHuoAct reads
 * for its type "1". The "info" extra (BannerInfo.Data) gives the title.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.HuanXunFrag;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.util.Utils;

/**
 * 环迅
 */
public class HuanXunActivity extends AppCompatActivity {

    private List<Fragment> fragments;
    private TabLayout tl;
    private ViewPager vp;
    private MyPagerAdapter myAdapter;
    /**
     * Labels by page index; page i shows the devices of status i.
     */
    private String[] tabS = {"未激活", "已激活", "已返佣"};
    /**
     * Underline layouts of the custom tab views, one per tab in position order.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private BannerInfo.Data info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.huan_xun_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        info = (BannerInfo.Data) getIntent().getSerializableExtra("info");

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if (info != null && info.name != null && !info.name.equals("")) {
            txtTitle.setText(info.name);
        } else {
            txtTitle.setText("环迅");
        }

        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        vp.setOffscreenPageLimit(3);
        // Fragments before the adapter, and the adapter before setupWithViewPager, so one tab
        // exists per page for the loop below.
        initDatas();
        myAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
        tl.setupWithViewPager(vp);

        for (int i = 0; i < myAdapter.getCount(); i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            tab.setCustomView(R.layout.tab_textview);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.txtTab);
            LinearLayout l_b = (LinearLayout) tab.getCustomView().findViewById(R.id.l_b);
            linearLayouts.add(l_b);
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabLine(position);
                    vp.setCurrentItem(position);
                }
            });
            textView.setText(tabS[i]);
        }
        setTabLine(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTabLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initDatas() {
        Utils.reflex(tl);
        fragments = new ArrayList<>();
        for (int status = 0; status < tabS.length; status++) {
            fragments.add(new HuanXunFrag(status));
        }
    }

    /**
     * Shows the underline at position and hides the others.
     */
    private void setTabLine(int position) {
        for (int i = 0; i < linearLayouts.size(); i++) {
            linearLayouts.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
