/*
 * Builds the personal account screen. It reads the UserInfo stored under "userKey", shows the
 * user's name, amount and a level badge, and wires buttons and a five-item grid to other
 * activities. Several actions first check the real-name status: an unverified user gets an alert,
 * a user under review gets a toast, and only other users go on to the target activity. The
 * customer-service dialog reuses one phone list view built by initPhone, whose adapter is attached
 * only when the service-phone request returns. setTextFen lets the host refresh the shown amount
 * from storage.
 */
package pro.box.com.boxfanpro.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.AccountsAct;
import pro.box.com.boxfanpro.MyTeamAct;
import pro.box.com.boxfanpro.OrderListAct;
import pro.box.com.boxfanpro.PayPWAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.RealNameActivity;
import pro.box.com.boxfanpro.SettingActivity;
import pro.box.com.boxfanpro.ShouRuActivity;
import pro.box.com.boxfanpro.TiXianActivity;
import pro.box.com.boxfanpro.TiXianJiLuAct;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.info.PhoneInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;
import pro.box.com.boxfanpro.web.BrowserActivity;

/**
 * Holds the widgets and the shared UserInfo that every click handler reads, plus the lazily built
 * customer-service dialog.
 */
public class SingerFragment extends Fragment {
    private GridView gridView;
    /**
     * Parallel to images: GridAdapter reads both arrays at the same index, and the onItemClick
     * switch hard-codes positions 0 to 4. Reordering one array therefore means reordering the
     * other and the switch cases.
     */
    private String names[] = {"名片", "团队", "客服", "设置","订单"};
    private Integer images[] = {R.mipmap.ico_mingpian, R.mipmap.ico_tuandui, R.mipmap.ico_kefu, R.mipmap.ico_shezhi,R.mipmap.ico_order};
    private ImageView imageLevel, imageHow;
    private LinearLayout l_shouru, l_tixian;
    private Button btn_acc, btnti;
    private UserInfo userInfo;
    private TextView txtHefen, txtRealName, txtName;
    private View phoneview;
    private PhoneInfo phoneInfo;
    private ListView listView;
    /**
     * Created on the first tap of grid position 2 and shown again on later taps instead of being
     * rebuilt.
     */
    public AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.singer_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // Expects a UserInfo to have been saved under "userKey" before the view is created. Its
        // user fields are read directly below and inside every click listener, so this object is
        // the state all handlers share.
        userInfo = (UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
        l_shouru = (LinearLayout) view.findViewById(R.id.l_shouru);
        imageLevel = (ImageView) view.findViewById(R.id.imageView5);
        l_tixian = (LinearLayout) view.findViewById(R.id.l_tixianjilu);

        btn_acc = (Button) view.findViewById(R.id.btn_acc);
        imageHow = (ImageView) view.findViewById(R.id.imageView6);
        txtRealName = (TextView) view.findViewById(R.id.txtRealName);
        txtName = (TextView) view.findViewById(R.id.textName);
        txtHefen = (TextView) view.findViewById(R.id.txtNum);
        btnti = (Button) view.findViewById(R.id.button2);
        txtName.setText(userInfo.user.username);
        txtHefen.setText(userInfo.user.amount);
        // Runs before any click can happen, so phoneview already exists when grid position 2
        // builds its dialog around it.
        initPhone();

        // Levels "1", "2" and "3" each pick a badge drawable, and any other value leaves the
        // layout's default background.
        if (userInfo.user.level.equals("1")) {
            imageLevel.setBackgroundResource(R.mipmap.chuji);
        }
        if (userInfo.user.level.equals("2")) {
            imageLevel.setBackgroundResource(R.mipmap.zhongji);
        }
        if (userInfo.user.level.equals("3")) {
            imageLevel.setBackgroundResource(R.mipmap.gaoji);
        }
        // The team request's response is only logged here, and nothing on the screen depends on
        // it.
        Client client = new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                Log.d("TAGA", "____我的团队______" + s);
            }
        }, getActivity());
        client.getMyTeam();

        l_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TiXianJiLuAct.class);
                startActivity(intent);
            }
        });
        btnti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TiXianActivity.class);
                startActivity(intent);
            }
        });
        imageHow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow(imageHow);
            }
        });
        l_shouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShouRuActivity.class);
                startActivity(intent);
            }
        });


        // Gated by real-name status: unverified shows an alert, under review shows a toast, and
        // only other values go on. After that, isSet "0" routes to PayPWAct and any other value
        // routes to AccountsAct.
        btn_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {
                    ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
                    return;
                }

                if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
                    ToastUtils.showToast("实名认证审核中...",getActivity());
                    return;
                }

                Intent intent = new Intent();
                if (userInfo.user.isSet.equals("0")) {
                    intent.setClass(getActivity(), PayPWAct.class);
                } else {
                    intent.setClass(getActivity(), AccountsAct.class);
                }
                startActivity(intent);
            }
        });
        // The position is the grid index from GridAdapter, so case numbers follow the order of
        // names and images.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0: {
                        // Same real-name gate as btn_acc. The early returns skip startActivity, so
                        // the prepared intent is simply dropped.
                        if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {
                            ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
                            return;
                        }

                        if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
                            ToastUtils.showToast("实名认证审核中...",getActivity());
                            return;
                        }
                        intent.setClass(getActivity(), BrowserActivity.class);
                        // Opens the card URL held in userInfo inside BrowserActivity, with the
                        // title passed as a separate extra.
                        intent.putExtra("url",userInfo.visiting_card);
                        intent.putExtra("title","名片");
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {
                            ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
                            return;
                        }

                        if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
                            ToastUtils.showToast("实名认证审核中...",getActivity());
                            return;
                        }

                        intent.setClass(getActivity(), MyTeamAct.class);
                        startActivity(intent);
                        break;
                    }
                    // The builder and dialog are made once and kept. Showing the same dialog again
                    // keeps phoneview attached to a single parent, whereas handing it to a second
                    // dialog would fail because an Android view can have only one parent.
                    case 2: {
                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(getActivity());
                            dialogBuilder.setView(phoneview);
                        }
                        if (dialog == null) {
                            dialog = dialogBuilder.create();
                        }
                        dialog.show();
                        break;
                    }
                    case 3: {
                        intent.setClass(getActivity(), SettingActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        intent.setClass(getActivity(), OrderListAct.class);
                        startActivity(intent);
                        break;
                    }
                }

            }
        });

        // Inverse gate: already verified and under review both stop with a toast, so only an
        // unverified user reaches RealNameActivity.
        txtRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userInfo.user.is_realname.equals(APPAplication.HAS_REALNAME_CODE)){
                    ToastUtils.showToast(getActivity(),"已经实名认证过");
                    return;
                }

                if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
                    ToastUtils.showToast("实名认证审核中...",getActivity());
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), RealNameActivity.class);
                startActivity(intent);
            }
        });

        gridView.setAdapter(new GridAdapter());

        return view;
    }


    /**
     * Shows level progress in a new dialog on each call, using counts from
     * APPAplication.levelInfo, which must be filled before this runs. Each call inflates a fresh
     * level_view, so append adds the counts to the layout's own text exactly once. For a label X
     * and a card_cnt of 3, the first row reads X/已办卡3张. The same three counts go into both rows of
     * text views.
     */
    public void showPopWindow(View anchor) {
        //把xml文件转换为view
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.level_view, null);

        TextView txtCard = (TextView) popView.findViewById(R.id.textView16);
        TextView txtMember = (TextView) popView.findViewById(R.id.txtYao);
        TextView txtIntegral = (TextView) popView.findViewById(R.id.txtJifen);
        TextView txtCard2 = (TextView) popView.findViewById(R.id.txtBanka2);
        TextView txtMember2 = (TextView) popView.findViewById(R.id.txtYao2);
        TextView txtIntegral2 = (TextView) popView.findViewById(R.id.txtJifen2);


        txtCard.append("/已办卡" + APPAplication.levelInfo.card_cnt + "张");
        txtMember.append("/已邀请" + APPAplication.levelInfo.member_cnt + "人");
        txtIntegral.append("/已兑换" + APPAplication.levelInfo.integral_cnt);

        txtCard2.append("/已办卡" + APPAplication.levelInfo.card_cnt + "张");
        txtMember2.append("/已邀请" + APPAplication.levelInfo.member_cnt + "人");
        txtIntegral2.append("/已兑换" + APPAplication.levelInfo.integral_cnt);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(popView);
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-reads the stored UserInfo so later click handlers see the fresh values. It updates the
     * amount only when txtHefen exists, which lets the host call this before onCreateView has run.
     */
    public void setTextFen(){
        userInfo = (UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
        if(txtHefen != null)
        txtHefen.setText(userInfo.user.amount);
    }


    /**
     * The item count comes from names, so images must have at least as many entries. getItem and
     * getItemId both return the position itself.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item view on every call and sets the icon and label from the same
            // index of the two parallel arrays.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_itme, null);
            TextView txtLabel = (TextView) view.findViewById(R.id.txtLable);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setBackgroundResource(images[position]);
            txtLabel.setText(names[position]);
            return view;
        }
    }


    /**
     * Inflates the service-phone list once into phoneview and then requests the numbers. The list
     * has no adapter until the callback parses the response into phoneInfo, so PhoneAdapter and
     * the row click touch phoneInfo only after it has been set.
     */
    private void initPhone() {
        phoneview = LayoutInflater.from(getActivity()).inflate(R.layout.phoneview, null);
        listView = (ListView) phoneview.findViewById(R.id.l_view);
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                Log.d("QIN", "客服电话---" + s);
                phoneInfo = new Gson().fromJson(s, PhoneInfo.class);

                listView.setAdapter(new PhoneAdapter());
            }
        }, getActivity()).getServicePhone();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The tel: prefix turns the tapped row's service_phone into a dial URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneInfo.data.get(position).service_phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Rows mirror phoneInfo.data one to one, so the click position in initPhone indexes the same
     * entry that getView shows.
     */
    class PhoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return phoneInfo.data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.phone_itme, null);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            txtName.setText(phoneInfo.data.get(position).service_name);
            txtPhone.setText(phoneInfo.data.get(position).service_phone);

            return view;
        }
    }
}
