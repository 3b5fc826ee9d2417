/*
 * Home screen fragment that fills its views from five server requests and routes every tappable
 * item through one launcher. onCreateView binds the views and calls initBanner. initBanner sends
 * requests for the banner, the menu grid, the three hot tiles, the new-product list and the
 * rolling notice text. Each callback parses only a result whose JSONUtil.isSug value is "1" and
 * binds its own view. Banner items, grid cells, hot tiles and list rows all call intentAct, which
 * checks the stored user's real-name status and picks an activity from the item's type string. The
 * message icon reflects an unread count kept in the "onReceive" preferences and clears it when
 * tapped.
 */
package pro.box.com.boxfanpro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.library.banner.BannerLayout;
import com.google.gson.Gson;
import com.superluo.textbannerlibrary.TextBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.box.com.boxfanpro.BoxDepotAct;
import pro.box.com.boxfanpro.HuanXunActivity;
import pro.box.com.boxfanpro.HuanXunIndextAct;
import pro.box.com.boxfanpro.InvoiceActivity;
import pro.box.com.boxfanpro.LoanActivity;
import pro.box.com.boxfanpro.MainActivity;
import pro.box.com.boxfanpro.PDFActivity;
import pro.box.com.boxfanpro.QianHeActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.SocialActivity;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.adapter.MyGridViewAdpter;
import pro.box.com.boxfanpro.adapter.MyViewPagerAdapter;
import pro.box.com.boxfanpro.adapter.NewProAdapter;
import pro.box.com.boxfanpro.adapter.WebBannerAdapter;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;
import pro.box.com.boxfanpro.web.BrowserActivity;
import pro.box.com.boxfanpro.web.CustomRoundAngleImageView;
import pro.box.com.boxfanpro.web.MyGridView;
import pro.box.com.boxfanpro.web.MyListView;

public class IndextFragment extends Fragment {
    private BannerLayout recyclerBanner;
    private MyGridView gridViewM;
    private TextBannerView txtMsg;
    private MyListView myListView;
    private NewProAdapter newProAdapter;
    /**
     * Backs the new-product list; row clicks index into it, so it must match the list adapter's
     * data. It stays null until the "new" request succeeds.
     */
    private List<BannerInfo.Data> productInfoNew;

    private ImageView imgMsg;
    private SharedPreferences sharedPreferencesInfo;
    private ViewPager viewPager;
    private List<View> viewPagerList;
    private List<BannerInfo.Data> gridList; //所有的菜单项
    /**
     * Cells per grid page; initData divides the menu list by this to get totalPage.
     */
    private int mPageSize = 8; //每页显示的菜单项数量
    private int totalPage; //总页数
    private LinearLayout group; // 小圆点
    /**
     * One dot per grid page, in page order, so onPageSelected can restyle the dot at the selected
     * index.
     */
    private ImageView[] ivPoints; //小圆点图片的集合
    private CustomRoundAngleImageView customRoundAngleImageView1;
    private CustomRoundAngleImageView customRoundAngleImageView2;
    private CustomRoundAngleImageView customRoundAngleImageView3;
    private LinearLayout l1;
    private RelativeLayout l2;
    private RelativeLayout l3;
    private TextView txtLoc;
    private TextView txtTitle;
    private TextView txtDec1;
    private TextView txtTitle2;
    private TextView txtDec2;
    private TextView txtTitle3;
    private UserInfo userInfo;
    /**
     * Filled by the hot request before initHot runs; the tile click listeners read it at click
     * time.
     */
    private List<BannerInfo.Data> productInfoHot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        recyclerBanner = (BannerLayout) view.findViewById(R.id.recycler);
        gridViewM = (MyGridView) view.findViewById(R.id.gridViewM);
        txtMsg = (TextBannerView) view.findViewById(R.id.txtMsg);
        myListView = (MyListView) view.findViewById(R.id.mListView);
        imgMsg = (ImageView) view.findViewById(R.id.imageView8);
        viewPager = view.findViewById(R.id.viewpager);
        group = view.findViewById(R.id.points);
        l1 = view.findViewById(R.id.l_1);
        l2 = view.findViewById(R.id.l_2);
        l3 = view.findViewById(R.id.l_3);
        // Read once per view creation from the shared store under "userKey"; intentAct reads its
        // user's is_realname, hxStatus and uid.
        userInfo = (UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
        customRoundAngleImageView1 = view.findViewById(R.id.customRoundAngleImageView1);
        customRoundAngleImageView2 = view.findViewById(R.id.customRoundAngleImageView2);
        customRoundAngleImageView3 = view.findViewById(R.id.customRoundAngleImageView3);
        txtMsg.setSelected(true);
        // Runs from onCreateView, so every recreated view sends all requests again.
        initBanner();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position is used directly as an index into productInfoNew, the same list
                // given to NewProAdapter.
                intentAct(productInfoNew.get(position), getActivity());

            }
        });

        // The "num" key in "onReceive" holds the unread-message count; any value above zero shows
        // the xinxi icon, and zero or a missing key shows wuxinxi.
        sharedPreferencesInfo = getActivity().getSharedPreferences("onReceive", Context.MODE_PRIVATE);
        int num = sharedPreferencesInfo.getInt("num", 0);
        Log.d("qin", "____num_____" + num);
        if (num > 0) {
            imgMsg.setBackgroundResource(R.mipmap.xinxi);
        } else {
            imgMsg.setBackgroundResource(R.mipmap.wuxinxi);
        }
        imgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).setMsgFrag();
                // Tapping switches MainActivity to its message fragment, writes the count back to
                // 0 with a synchronous commit and swaps to the empty icon, so a later onCreateView
                // also shows no unread messages.
                SharedPreferences.Editor editor = sharedPreferencesInfo.edit();
                editor.putInt("num", 0);
                editor.commit();
                imgMsg.setBackgroundResource(R.mipmap.wuxinxi);
            }
        });


        return view;
    }

    /**
     * Splits gridList into pages of mPageSize cells and builds one GridView per page plus a dot
     * row. For example, 17 items at 8 per page give ceil(2.125) = 3 pages of 8, 8 and 1 cells. An
     * empty list gives zero pages, an empty pager and no dots.
     */
    private void initData() {
        //设置有多少页
        totalPage = (int) Math.ceil((double) gridList.size() / mPageSize);

        //循环给每一页添加一个GridView
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            //添加第i页
            final GridView gridView = (GridView)
                    View.inflate(getActivity(), R.layout.item_gridview, null);

            // Each page's adapter gets the whole list with its page index and page size, so it
            // shows only that page's slice.
            gridView.setAdapter(new MyGridViewAdpter(getActivity(), gridList, i, mPageSize));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item comes from this page's adapter; anything that isn't a
                    // BannerInfo.Data is ignored rather than cast.
                    Object obj = gridView.getItemAtPosition(position);
                    if (obj == null || !(obj instanceof BannerInfo.Data)) {
                        return;
                    }
                    BannerInfo.Data data = (BannerInfo.Data) obj;
                    intentAct(data, getActivity());

                }
            });

            viewPagerList.add(gridView);
        }

        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        // Clears old dots so a repeated menu response doesn't pile up extra indicators.
        group.removeAllViews();

        ivPoints = new ImageView[totalPage];
        //循环所有页数，添加小圆点
        for (int i = 0; i < totalPage; i++) {
            ivPoints[i] = new ImageView(getActivity());
            // Page 0 is shown first, so only its dot starts with the selected yandians image.
            if (i == 0) {
                ivPoints[i].setImageResource(R.mipmap.yandians);
            } else {
                ivPoints[i].setImageResource(R.mipmap.yuandian);
            }
            ivPoints[i].setPadding(8, 8, 8, 8);
            group.addView(ivPoints[i]);
        }

        //当页面滑动时，变换圆点图标的切换
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset on each page change, so exactly the dot at the new position
                // carries the selected image.
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        //如果滑动到这页，则将当前图片设为选中的样式。下面的也是如此。
                        ivPoints[i].setImageResource(R.mipmap.yandians);
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.yuandian);
                    }
                }
            }
        });

    }


    /**
     * Each callback writes only its own fields and views, so the five requests don't depend on one
     * another's order. All but the hot-list request send the app's version code, and a null result
     * leaves that view untouched.
     */
    public void initBanner() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                // Any value other than "1" from isSug leaves the banner as it was.
                if (JSONUtil.isSug(result).equals("1")) {
                    final BannerInfo bannerInfo = new Gson().fromJson(result, BannerInfo.class);
                    WebBannerAdapter webBannerAdapter = new WebBannerAdapter(getActivity(), bannerInfo.data);
                    webBannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The banner position indexes the captured bannerInfo.data, the same
                            // list given to WebBannerAdapter.
                            intentAct(bannerInfo.data.get(position), getActivity());
                        }
                    });
                    recyclerBanner.setAdapter(webBannerAdapter);
                }
            }
        }, getActivity()).getBannerInfo("" + getVersionCode(getActivity()));

        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                Log.d("grid", result);
                if (JSONUtil.isSug(result).equals("1")) {
                    BannerInfo bannerInfo = new Gson().fromJson(result, BannerInfo.class);
                    // Replacing gridList and then calling initData rebuilds every grid page and
                    // dot from the new menu.
                    gridList = bannerInfo.data;
                    initData();
                }
            }
        }, getActivity()).getIndextMenu("" + getVersionCode(getActivity()));


        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("qin", "_______d___" + result);
                if (result == null) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    BannerInfo info = new Gson().fromJson(result, BannerInfo.class);
                    productInfoHot = info.data;
                    if (info != null) {
                        // initHot fills as many of the three tiles as the hot list has entries.
                        initHot();
                    }
                }
            }
        }, getActivity()).getIndextHot("3");


        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    BannerInfo info = new Gson().fromJson(result, BannerInfo.class);
                    productInfoNew = info.data;
                    // A fresh adapter and productInfoNew are set together, so row positions keep
                    // matching the list used by the click listener.
                    newProAdapter = new NewProAdapter(getActivity(), productInfoNew);
                    myListView.setAdapter(newProAdapter);

                }
            }
        }, getActivity()).getIndextNew("3", "" + getVersionCode(getActivity()));

        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("qin", "__公告__" + result);
                if (result == null) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    // The notice text is split on commas, one rolling line per piece; for example,
                    // "a,b,c" becomes three lines.
                    String strMeg = JSONUtil.roll_msg(result);
                    List<String> data = Arrays.asList(strMeg.split(","));
                    txtMsg.setDatas(data);
                }

            }
        }, getActivity()).getNoctiServer(getVersionCode(getActivity()) + "");

    }

    /**
     * Binds the first three hot entries to the three fixed image/tile pairs by position, so tile n
     * always opens entry n-1; a tile without an entry keeps its image and opens nothing.
     */
    public void initHot() {

        if (productInfoHot.size() > 0) Glide.with(getActivity()).load(productInfoHot.get(0).imgPath).into(customRoundAngleImageView1);
        if (productInfoHot.size() > 1) Glide.with(getActivity()).load(productInfoHot.get(1).imgPath).into(customRoundAngleImageView2);
        if (productInfoHot.size() > 2) Glide.with(getActivity()).load(productInfoHot.get(2).imgPath).into(customRoundAngleImageView3);

        // Each tile listener checks the list size at click time, so a tile with no matching entry
        // does nothing.
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfoHot.size() > 0) intentAct(productInfoHot.get(0), getActivity());
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfoHot.size() > 1) intentAct(productInfoHot.get(1), getActivity());
            }
        });

        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfoHot.size() > 2) intentAct(productInfoHot.get(2), getActivity());
            }
        });


    }


    /**
     * Blocks navigation first for users without real-name verification (an alert) or with
     * verification pending (a toast). Otherwise it maps data.type to a target: "-1" browser with
     * shareFlag 2, "1" loan, "0" a not-yet-open toast, "2" box depot, "3" depends on hxStatus, "6"
     * invoice with uid, "4" QianHe with type 2, "-2" PDF, "7" social. "8" and any other value do
     * nothing. Prompts use getActivity(), while activities start from the given context.
     */
    public void intentAct(BannerInfo.Data data, Context context) {

        if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {
            ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
            return;
        }
        if (userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)) {
            ToastUtils.showToast("实名认证审核中...", getActivity());
            return;
        }
        Intent intent = new Intent();

        if (data.type.equals("-1")) {
            intent.setClass(context, BrowserActivity.class);
            intent.putExtra("info", data);
            intent.putExtra("shareFlag", 2);
            context.startActivity(intent);
        } else if (data.type.equals("1")) {
            intent.putExtra("info", data);
            intent.setClass(context, LoanActivity.class);
            context.startActivity(intent);
        } else if (data.type.equals("0")) {
            Toast.makeText(context, "待开放", Toast.LENGTH_SHORT).show();
        } else if (data.type.equals("2")) {
            intent.setClass(context, BoxDepotAct.class);
            context.startActivity(intent);
        } else if (data.type.equals("3")) {
            // Only hxStatus "1" (detail screen with type 1 and the item) or "2" (HuanXun index
            // screen) starts anything; any other status leaves the tap without effect.
            if (userInfo.user.hxStatus.equals("1")) {
                intent.setClass(context, HuanXunActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("info", data);
                context.startActivity(intent);
            }
            if (userInfo.user.hxStatus.equals("2")) {
                intent.setClass(context, HuanXunIndextAct.class);
                context.startActivity(intent);
            }
        } else if (data.type.equals("6")) {
            intent.putExtra("uid", userInfo.user.uid);
            intent.setClass(context, InvoiceActivity.class);
            context.startActivity(intent);
        } else if (data.type.equals("4")) {
            intent.setClass(context, QianHeActivity.class);
            intent.putExtra("info", data);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        } else if (data.type.equals("-2")) {
            intent.putExtra("info", data);
            intent.setClass(context, PDFActivity.class);
            context.startActivity(intent);
        } else if (data.type.equals("7")) {
            intent.setClass(context, SocialActivity.class);
            context.startActivity(intent);
        } else if (data.type.equals("8")) {

        }
    }

    @Override
    public void onStart() {
        // The notice animation runs only between onStart and onStop, matching the fragment's
        // visible lifetime.
        txtMsg.startViewAnimator();
        super.onStart();
    }

    @Override
    public void onStop() {
        txtMsg.stopViewAnimator();
        super.onStop();
    }

    /**
     * Reads this package's versionCode from PackageManager, which the requests send as a string;
     * any exception is printed and 0 is returned.
     */
    public synchronized int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
