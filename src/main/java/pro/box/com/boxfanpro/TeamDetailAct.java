/*
 * One day's trades of one product, opened from a MyTeamAct flow row. The extras say whose flow it
 * is: "uid" (the member), "index" ("0" the member's own trades, "1" the member's team's),
 * "tradeDate" and "commodityName". getTeamDetail answers with a TeamDetailInfo in the reply's
 * data, whose flowList rows show the trader's name, the amount, the date, the product and the
 * rate. An empty day shows l_empty instead of the list.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.TeamDetailInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 交易明细
 */
public class TeamDetailAct extends AppCompatActivity {

    /**
     * listView and l_empty are shown alternately, depending on whether the day has any rows.
     */
    private ListView listView;
    private LinearLayout l_empty;
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<TeamDetailInfo.Info> flowList = new ArrayList<>();
    private DetailAdapter detailAdapter;
    /**
     * The extras, passed unchanged to getTeamDetail. index also picks the title.
     */
    private String uid, index, tradeDate, commodityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.team_detail_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        uid = getIntent().getStringExtra("uid");
        index = getIntent().getStringExtra("index");
        tradeDate = getIntent().getStringExtra("tradeDate");
        commodityName = getIntent().getStringExtra("commodityName");
        // A missing index defaults to "0", so the caller gets the member's own trades and the
        // personal title.
        if (index == null) {
            index = "0";
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        // Only "1" picks the team title; any other value shows the personal one.
        txtTitle.setText(index.equals("1") ? "团队交易明细" : "个人交易明细");
        TextView txtDay = (TextView) findViewById(R.id.txtDay);
        // String concatenation turns a missing date or product name into the text "null" in this
        // header.
        txtDay.setText(tradeDate + "  " + commodityName);

        listView = (ListView) findViewById(R.id.listView);
        l_empty = (LinearLayout) findViewById(R.id.l_empty);
        // The adapter is attached before the request, so the list starts empty and fills when
        // notifyDataSetChanged runs on the reply.
        detailAdapter = new DetailAdapter();
        listView.setAdapter(detailAdapter);
        initDate();
    }

    private void initDate() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                // With no reply, the toast asks the user to check the network, and the views stay
                // as the layout left them.
                if (result == null) {
                    ToastUtils.showToast(TeamDetailAct.this, "请检查网络");
                    return;
                }
                Log.d("TAGA", "___明细___" + result);
                // A status other than "1" is a refusal. Its message is shown, and the previous
                // rows, if any, stay.
                if (!JSONUtil.isSug(result).equals("1")) {
                    ToastUtils.showToast(TeamDetailAct.this, JSONUtil.returnData(result));
                    return;
                }
                // Like the month flows, the day's rows come in the reply's data.
                TeamDetailInfo teamDetailInfo = new Gson().fromJson(JSONUtil.reData(result), TeamDetailInfo.class);
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                flowList.clear();
                // A null parse or a missing flowList is treated as a day with no trades.
                if (teamDetailInfo != null && teamDetailInfo.flowList != null) {
                    flowList.addAll(teamDetailInfo.flowList);
                }
                detailAdapter.notifyDataSetChanged();
                // With three rows the list shows and l_empty hides; with zero rows it is the other
                // way round.
                if (flowList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    l_empty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    l_empty.setVisibility(View.VISIBLE);
                }
            }
        }, TeamDetailAct.this).getTeamDetail(uid, index, tradeDate, commodityName);
    }

    /**
     * An inner class, so it reads the activity's flowList directly. That list must only change on
     * the thread that draws the list.
     */
    class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return flowList.size();
        }

        @Override
        public Object getItem(int position) {
            return flowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call without reusing convertView. The null parent
            // means the root's XML layout params are not applied.
            View view = LayoutInflater.from(TeamDetailAct.this).inflate(R.layout.team_detail_itme, null);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            TextView txtProduct = (TextView) view.findViewById(R.id.txtProduct);
            TextView txtRate = (TextView) view.findViewById(R.id.txtRate);
            TeamDetailInfo.Info info = flowList.get(position);
            txtName.setText(info.showName);
            // The amount is formatted with two decimals and 元; for example, 12.5 becomes "12.50元".
            txtMoney.setText(String.format("%.2f", info.tradeAmount) + "元");
            txtDate.setText(info.tradeDate);
            txtProduct.setText(info.commodityName);
            // The rate is shown exactly as received, after the 费率： label.
            txtRate.setText("费率：" + info.rate);
            return view;
        }
    }
}
