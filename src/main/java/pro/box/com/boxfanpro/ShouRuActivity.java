/*
 * Shows income records split into five tabs, each a ShouRuFragment built with its tab index 0 to
 * 4. onCreate fills the title and fragment lists, links the TabLayout to the ViewPager and then
 * sets an adapter that reads both lists by position. The two lists must therefore stay the same
 * length and in matching order, or titles and pages will not line up.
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

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.ShouRuFragment;
import pro.box.com.boxfanpro.info.InComeInfo;

public class ShouRuActivity extends AppCompatActivity {

    private List<InComeInfo.ComeInfo> comeInfos = new ArrayList<>();
    private List<InComeInfo.ComeInfo> comeInfos2 = new ArrayList<>();

    private TabLayout tl;
    private ViewPager vp;

    private List<String> tabs;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.shouru_act);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShouRuActivity.this.finish();
            }
        });

        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 5 with five pages keeps every fragment attached, so switching tabs never
        // recreates a page.
        vp.setOffscreenPageLimit(5);
        // initDatas must run before the adapter is set, because getCount, getItem and getPageTitle
        // read fragments and tabs directly.
        initDatas();
        initTabLayout();
        initViewPager();


    }

    private void initTabLayout() {
        tl.setupWithViewPager(vp);
    }

    private void initViewPager() {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

        vp.setAdapter(adapter);
    }

    private void initDatas() {
        tabs = new ArrayList();
        tabs.add("全部");
        tabs.add("办卡");
        tabs.add("积分");
        tabs.add("环迅");
        tabs.add("贷超");

        // Positions line up with tabs: fragment n gets index n, so position 2 is the "积分" tab with
        // ShouRuFragment(2).
        fragments = new ArrayList();
        fragments.add(new ShouRuFragment(0));
        fragments.add(new ShouRuFragment(1));
        fragments.add(new ShouRuFragment(2));
        fragments.add(new ShouRuFragment(3));
        fragments.add(new ShouRuFragment(4));
    }


    /**
     * An inner (non-static) class so it can read the activity's lists; the fragments are created
     * once and returned unchanged for each position.
     */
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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }
}
