/*
 * Hosts three fragment pages in a ViewPager with a TabLayout whose tabs use custom text views and
 * indicator bars. onCreate builds the fragment list, attaches the adapter, links the tabs, then
 * customises each tab; cutP and the page-change listener keep the visible indicator matched to the
 * current page. Clicking the text of the tab that is already current opens a popup whose two
 * choices set GoodsListFragment's static type and paging state, clear its list, reload the third
 * page and relabel its tab. Returning to the activity reloads the first page.
 */
package pro.box.com.boxfanpro;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.DeportTeamFragment;
import pro.box.com.boxfanpro.fragment.GoodsListFragment;
import pro.box.com.boxfanpro.fragment.TeamDeportFragment;
import pro.box.com.boxfanpro.util.Utils;

/**
 * 箱仓
 */

public class BoxDepotAct extends AppCompatActivity {
    /**
     * Order fixes the page indices: 0 is DeportTeamFragment, 1 TeamDeportFragment, 2
     * GoodsListFragment, which the popup and onRestart cast by index.
     */
    private List<Fragment> fragments;
    private TabLayout tl;
    private MyPagerAdapter myAdapter;
    private ViewPager vp;
    /**
     * Tab text views by page index; the popup changes the label at index 2.
     */
    private List<TextView> txtGoods = new ArrayList<>();
    DeportTeamFragment deportTeamFragment;
    /**
     * Index of the page taken as current, set both by tab clicks and by swipes, so a second click
     * on the same tab can be told from a switch.
     */
    private int cutP = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.box_deport_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 3 exceeds the two other pages, so all three fragments stay attached while
        // paging.
        vp.setOffscreenPageLimit(3);
        // Fragments must exist before the adapter reads them, and the adapter must be set before
        // setupWithViewPager creates the tabs that the loop below customises.
        initDatas();
        initViewPager();

        initTabLayout();

        for (int i = 0; i < myAdapter.getCount(); i++) {
            final TabLayout.Tab tab = tl.getTabAt(i);
            tab.setCustomView(R.layout.tab_textview);
            final TextView txtTab = (TextView) tab.getCustomView().findViewById(R.id.txtTab);
            LinearLayout l_b = (LinearLayout) tab.getCustomView().findViewById(R.id.l_b);
            linearLayouts.add(l_b);
            // Only the third tab gets a drop-down arrow on the right of its text.
            if (i == 2) {
                Drawable rightDrawable = getResources().getDrawable(
                        R.mipmap.xialafuhao);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                txtTab.setCompoundDrawables(null, null, rightDrawable, null);
            }
            txtGoods.add(txtTab);

            final int position = i;
            txtTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // E.g. with cutP 2, clicking tab 2 opens the popup under its text, while
                    // clicking tab 0 moves the indicator and the pager to page 0.
                    if (cutP == position) {
                        showPopupWindow(txtTab);
                    } else {
                        setTabLine(position);
                        vp.setCurrentItem(position);
                    }
                    cutP = position;
                }
            });
            txtTab.setText(tabS[i]);
        }
        setTabLine(0);
        // Swipes change the page without a tab click, so the indicator and cutP are updated here
        // too.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTabLine(position);
                cutP = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A field initializer, so the list exists from construction and is filled in onCreate even
     * though it is declared after it.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();

    /**
     * Shows the indicator bar for position and hides the other two, assuming exactly three bars;
     * e.g. 1 shows bar 1 and hides bars 0 and 2, and any value outside 0–2 changes nothing.
     */
    private void setTabLine(int position) {
        switch (position) {
            case 0:
                linearLayouts.get(position).setVisibility(View.VISIBLE);
                linearLayouts.get(position + 1).setVisibility(View.GONE);
                linearLayouts.get(position + 2).setVisibility(View.GONE);
                break;
            case 1:
                linearLayouts.get(position).setVisibility(View.VISIBLE);
                linearLayouts.get(position - 1).setVisibility(View.GONE);
                linearLayouts.get(position + 1).setVisibility(View.GONE);
                break;
            case 2:
                linearLayouts.get(position).setVisibility(View.VISIBLE);
                linearLayouts.get(position - 1).setVisibility(View.GONE);
                linearLayouts.get(position - 2).setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Labels by page index, applied to each tab's custom text view in onCreate.
     */
    private String[] tabS = {"我的库存", "我的团队", "发货记录"};

    private void initTabLayout() {
        // Creates one tab per adapter page and links selection both ways; getTabAt in onCreate
        // depends on these tabs existing.
        tl.setupWithViewPager(vp);
    }

    private void initViewPager() {
        myAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
    }

    private void initDatas() {
        Utils.reflex(tl);

        fragments = new ArrayList<>();

        deportTeamFragment = new DeportTeamFragment();

        fragments.add(deportTeamFragment);
        fragments.add(new TeamDeportFragment());
        fragments.add(new GoodsListFragment());
    }

    /**
     * Serves pages straight from the fragments list, so page count and order follow that list.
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager reattaches the restored fragment instead of getItem's,
            // so the list takes the one actually shown.
            fragments.set(position, (Fragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }
    }

    /**
     * 显示弹出框
     */
    private void showPopupWindow(View v) {
        // Focusable drop-down anchored under v; each choice reloads the third page and closes the
        // popup.
        View view = LayoutInflater.from(this).inflate(
                R.layout.pupo_itme, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView textView34 = (TextView) view.findViewById(R.id.textView34);
        TextView textView35 = (TextView) view.findViewById(R.id.textView35);
        textView34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are static fields on GoodsListFragment, so resetting the type, the page
                // number and the shared list before initDate makes the reload start from page 1
                // with an empty list.
                GoodsListFragment.GOODS_TYPE = 1;
                GoodsListFragment.pageNo = 1;
                GoodsListFragment.goodsInfos.clear();
                ((GoodsListFragment) fragments.get(2)).initDate();
                txtGoods.get(2).setText("发货记录");
                popupWindow.dismiss();
            }
        });
        textView35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsListFragment.GOODS_TYPE = 2;
                GoodsListFragment.pageNo = 1;
                GoodsListFragment.goodsInfos.clear();
                ((GoodsListFragment) fragments.get(2)).initDate();
                txtGoods.get(2).setText("提货记录");
                popupWindow.dismiss(); // 关闭pop
            }
        });
        popupWindow.setTouchable(true);
        // The interceptor only logs and passes every touch on.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_demo", "onTouch : ");
                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A null background is set before showing.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(v); // 显示pop
    }

    @Override
    protected void onRestart() {
        // Reloads the first page's data each time the activity comes back from being stopped.
        ((DeportTeamFragment) fragments.get(0)).initDate();
        super.onRestart();
    }
}
