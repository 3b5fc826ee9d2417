/*
 * Shows a second profile layout with the user's name, withdrawable amount and real-name state, and
 * links the task shortcuts, wallet, settings and real-name entry to their activities. The four
 * task tiles open MyTaskActivity with status 2, 3, 4 or 5, while the more link opens it with no
 * status extra. The customer-service dialog reuses one phone list built by initPhone. On each
 * onResume the fragment logs in again with the phone and vcode stored in the "user" preferences.
 * On success it saves the returned UserInfo and refreshes the amount.
 */
package pro.box.com.boxfanpro.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.MyTaskActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.RealNameActivity;
import pro.box.com.boxfanpro.SettingActivity;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.WalletActivity;
import pro.box.com.boxfanpro.info.PhoneInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.Utils;

public class SingerSheFragment extends Fragment {
    private TextView txtRealName, txtName, txtWaitWithdrawAmount;
    private RelativeLayout r_Phone;
    private LinearLayout l_bao, l_ren, l_wan, l_jie;
    private SharedPreferences sharedPreferences;
    private View phoneview;
    private PhoneInfo phoneInfo;
    private ListView listView;
    /**
     * Built on the first tap of r_Phone and reused afterwards, so phoneview stays attached to a
     * single dialog.
     */
    public AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder;

    private ImageView imageLevel, imageHow;
    private LinearLayout l_tixian;
    private Button btn_acc, btnti;
    private UserInfo userInfo;
    private GridView gridView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.singer_she_fragment, container, false);

        txtRealName = (TextView) view.findViewById(R.id.textView69);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtWaitWithdrawAmount = (TextView) view.findViewById(R.id.txtWaitWithdrawAmount);
        r_Phone = (RelativeLayout) view.findViewById(R.id.r_Phone);
        l_bao = (LinearLayout) view.findViewById(R.id.l_bao);
        l_ren = (LinearLayout) view.findViewById(R.id.l_ren);
        l_wan = (LinearLayout) view.findViewById(R.id.l_done);
        l_jie = (LinearLayout) view.findViewById(R.id.l_jie);

        // Must be assigned here because onResume reads phone and vcode from it. onCreateView runs
        // before onResume in the fragment lifecycle.
        sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        // Each task tile passes a different status extra: l_bao passes 2, l_ren 3, l_wan 4 and
        // l_jie 5.
        l_bao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTaskActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
            }
        });
        l_ren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTaskActivity.class);
                intent.putExtra("status", 3);
                startActivity(intent);
            }
        });
        l_wan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTaskActivity.class);
                intent.putExtra("status", 4);
                startActivity(intent);
            }
        });
        l_jie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTaskActivity.class);
                intent.putExtra("status", 5);
                startActivity(intent);
            }
        });

        // Builds one dialog around phoneview on the first tap and shows it again on later taps. A
        // second dialog given the same view would fail, because an Android view can have only one
        // parent.
        r_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setView(phoneview);
                }
                if (dialog == null) {
                    dialog = dialogBuilder.create();
                }
                dialog.show();
            }
        });

        // Reads the cached UserInfo saved under "userKey". onResume later replaces it after a
        // successful login.
        userInfo = (UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
        txtWaitWithdrawAmount.setText("￥" + userInfo.user.amount);
        txtName.setText("" + userInfo.user.username);

        // Only "1" counts as verified and disables the label, so its click listener cannot fire.
        // Any other value keeps the label clickable so it opens RealNameActivity.
        if (userInfo.user.is_realname.equals("1")) {
            txtRealName.setText("已实名");
            txtRealName.setEnabled(false);
        } else {
            txtRealName.setText("未实名");
            txtRealName.setEnabled(true);
        }

        view.findViewById(R.id.imageView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("flag", 0);
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        txtRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RealNameActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.r_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        });

        // Opens MyTaskActivity without a status extra, unlike the four task tiles.
        view.findViewById(R.id.txtMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyTaskActivity.class);
                startActivity(intent);
            }
        });

        initPhone();
        return view;
    }

    /**
     * Inflates the phone list once. The adapter is attached only when the response is non-null and
     * has been parsed into phoneInfo, so the list stays empty and cannot be clicked until then.
     */
    private void initPhone() {
        phoneview = LayoutInflater.from(getActivity()).inflate(R.layout.phoneview, null);
        listView = (ListView) phoneview.findViewById(R.id.l_view);
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                Log.d("QIN", "客服电话---" + s);
                // A null response leaves both phoneInfo and the adapter unset.
                if (s != null) {
                    phoneInfo = new Gson().fromJson(s, PhoneInfo.class);
                    listView.setAdapter(new PhoneAdapter());
                }
            }
        }, getActivity()).getServicePhone();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneInfo.data.get(position).service_phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes account data on every resume. A null response is ignored. Only when
        // JSONUtil.isSug returns "1" is the payload from JSONUtil.reData parsed, stored back under
        // "userKey" and shown as the amount.
        Client client = new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                if (s == null) return;
                if (JSONUtil.isSug(s).equals("1")) {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(JSONUtil.reData(s), UserInfo.class);
                    Utils.setObjectToShare(getActivity(), userInfo, "userKey");
                    txtWaitWithdrawAmount.setText("￥" + userInfo.user.amount);

                }

            }
        }, getActivity());
        // Falls back to empty strings when phone or vcode were never stored.
        client.loginServer(sharedPreferences.getString("phone", ""), sharedPreferences.getString("vcode", ""));
    }

    /**
     * getCount follows phoneInfo.data, so the click position in initPhone indexes the same entry
     * that getView shows.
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
