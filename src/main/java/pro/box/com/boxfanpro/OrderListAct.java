/*
 * Shows four order lists in swipeable pages under a tab bar whose tabs use a custom text view with
 * an underline layout. onCreate builds the fragment list, hands it to the pager adapter, binds the
 * tabs to the pager, then replaces each tab's view and wires its click. cutP and setTabLine keep
 * the selected index and the visible underline in step, whether the user taps or swipes. Tapping
 * the tab that is already selected opens a popup whose three choices relabel the first tab and
 * pass a status number to shopFragment. status is kept so that onRestart can send it again.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.OrderFrag;
import pro.box.com.boxfanpro.fragment.ShopFragment;
import pro.box.com.boxfanpro.util.Utils;

/**
 * 订单列表
 */
public class OrderListAct extends AppCompatActivity {

    /**
     * Pages in pager order. getItem and getCount read this list, so initDatas must fill it before
     * the adapter is set.
     */
    private List<Fragment> fragments;
    private List<String> tabs;
    private MyPagerAdapter myAdapter;

    private TabLayout tl;
    private ViewPager vp;

    public ShopFragment shopFragment;
    /**
     * Text views of the custom tab views, indexed by tab position; the popup rewrites index 0.
     */
    private List<TextView> txtGoods = new ArrayList<>();
    /**
     * Index of the tab last selected by tap or swipe. A tab tap compares against it to tell a
     * repeat tap from a switch.
     */
    private int cutP = 0;
    /**
     * Labels for the four custom tab views, indexed by position; it must have at least as many
     * entries as there are pages.
     */
    private String[] tabS = new String[]{"商城", "贷款", "办卡", "积分"};
    /**
     * Underline layouts of the custom tab views, one per tab in position order; setTabLine assumes
     * exactly four.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();

    /**
     * Last filter picked in the popup: 0 until a choice is made, then 1, 2 or 3.
     */
    public int status = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.order_list_act);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变颜色
            //设置状态栏字体颜色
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
        // With four pages, a limit of 3 keeps every other page alive, so no fragment is torn down
        // when swiping between distant tabs.
        vp.setOffscreenPageLimit(3);
        // Order matters here. Fragments must exist before the adapter reads them, and
        // setupWithViewPager needs the adapter already set so it creates one tab per page for the
        // loop below.
        initDatas();
        initViewPager();
        initTabLayout();

        for (int i = 0; i < myAdapter.getCount(); i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            // Replacing the tab view drops the default title, so the text comes from tabS below.
            tab.setCustomView(R.layout.tab_textview);

            final TextView textView = (TextView) tab.getCustomView().findViewById(R.id.txtTab);

            LinearLayout linearLayout=(LinearLayout)tab.getCustomView().findViewById(R.id.l_b);
            linearLayouts.add(linearLayout);

            if (i==0){
                Drawable drawable = getResources().getDrawable(R.mipmap.xialafuhao);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null,null, drawable, null);
            }

            txtGoods.add(textView);
            // Copied into a final local so the listener sees this iteration's index rather than
            // the loop variable.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: while on tab 0, tapping tab 0 opens the popup. Tapping tab 2
                    // instead shows its underline, moves the pager to page 2 and sets cutP to 2.
                    if (cutP == position) {
                        showPopupWindow(textView);
                    } else {
                        setTabLine(position);
                        vp.setCurrentItem(position);
                    }
                    cutP = position;
                }
            });

            textView.setText(tabS[i]);

        }

        // Shows only the first underline at start, matching the pager's initial page.
        setTabLine(0);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the underline and cutP in step with swipes, so the next tap on this tab
                // counts as a repeat and opens the popup.
                setTabLine(position);
                cutP = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void showPopupWindow(View view) {

        // Inflated with a null parent because the popup window supplies its own container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pupo_itme_order, null);

        // The last argument makes the popup focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);

        //设置各个控件的点击响应
        TextView tv1 = (TextView) contentView.findViewById(R.id.textView34);
        TextView tv2 = (TextView) contentView.findViewById(R.id.textView35);
        TextView tv3 = (TextView) contentView.findViewById(R.id.textView36);
        // Each choice does the same three things, whichever tab opened the popup: it sets the
        // label on tab 0, stores the status number and calls shopFragment. Then it closes the
        // popup.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGoods.get(0).setText("未付款");
                status = 1;
                shopFragment.initStatusValues(status);
                popupWindow.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGoods.get(0).setText("已付款");
                status = 2;
                shopFragment.initStatusValues(status);
                popupWindow.dismiss();
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGoods.get(0).setText("已发货");
                status = 3;
                shopFragment.initStatusValues(status);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                // Returning false lets the touch continue to the popup's own handling; the
                // listener only logs.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(null);
        // Anchors the popup just below the tapped tab text.
        popupWindow.showAsDropDown(view);
    }

    /**
     * Shows the underline at postion and hides the other three. Each case hides indices relative
     * to postion, so every case covers 0 to 3. Any other value changes nothing.
     */
    private void setTabLine(int postion) {
        switch (postion) {
            case 0:
                linearLayouts.get(postion).setVisibility(View.VISIBLE);
                linearLayouts.get(postion + 1).setVisibility(View.GONE);
                linearLayouts.get(postion + 2).setVisibility(View.GONE);
                linearLayouts.get(postion + 3).setVisibility(View.GONE);
                break;
            case 1:
                linearLayouts.get(postion).setVisibility(View.VISIBLE);
                linearLayouts.get(postion - 1).setVisibility(View.GONE);
                linearLayouts.get(postion + 1).setVisibility(View.GONE);
                linearLayouts.get(postion + 2).setVisibility(View.GONE);
                break;
            case 2:
                linearLayouts.get(postion).setVisibility(View.VISIBLE);
                linearLayouts.get(postion - 1).setVisibility(View.GONE);
                linearLayouts.get(postion - 2).setVisibility(View.GONE);
                linearLayouts.get(postion + 1).setVisibility(View.GONE);
                break;
            case 3:
                linearLayouts.get(postion).setVisibility(View.VISIBLE);
                linearLayouts.get(postion - 1).setVisibility(View.GONE);
                linearLayouts.get(postion - 2).setVisibility(View.GONE);
                linearLayouts.get(postion - 3).setVisibility(View.GONE);
                break;
        }
    }

    //把TabLayout和ViewPaper绑定到一起
    private void initTabLayout() {
        tl.setupWithViewPager(vp);
    }

    private void initViewPager() {
        myAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
    }

    /**
     * Page order here fixes tab order. The shop list is page 0, which is why the popup and
     * onRestart target shopFragment and tab 0.
     */
    private void initDatas() {
        Utils.reflex(tl);

        tabs = new ArrayList<String>();
        shopFragment = new ShopFragment(8);

        fragments = new ArrayList<Fragment>();
        fragments.add(shopFragment);
        fragments.add(new OrderFrag(6));
        fragments.add(new OrderFrag(5));
        fragments.add(new OrderFrag(7));

    }


    /**
     * Serves the prebuilt fragments in list order; the page count is the list size, four here.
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
            // so the list and shopFragment take the one actually shown.
            fragments.set(position, (Fragment) super.instantiateItem(container, position));
            shopFragment = (ShopFragment) fragments.get(0);
            return fragments.get(position);
        }

    }

    @Override
    protected void onRestart() {
        // Sends the current status to shopFragment again when the activity returns from being
        // stopped, before the superclass call. If no popup choice was ever made, it sends status
        // 0.
        shopFragment.initStatusValues(status);
        super.onRestart();
    }
}
