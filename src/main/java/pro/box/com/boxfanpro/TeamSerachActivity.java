/*
 * Chooses the recipient of a shipment. It lists the user's team members the way TeamDeportFragment
 * does: 10 per page from getMyTeamServer, pull-to-refresh, load-more, and a name search that asks
 * again on every edit. Tapping a member (or its ship button) opens FaHuoAct with that member as
 * "info" and forwards the "typeName" extra it was started with, which is absent when the depot's
 * ship button opened it; FaHuoAct then lets the user choose the type.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 选择发货对象
 */
public class TeamSerachActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LoadListView listView;
    private List<KuTeamInfo.Data> dataList = new ArrayList<>();
    private TeamAdapter teamAdapter;
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Trimmed search text sent with each request; empty lists everyone.
     */
    private String requestName = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtPersonNum;
    private EditText editSerach;
    private TextView txtNone;
    /**
     * The product label from DeportListAct (环迅/钱盒/好哒), or null.
     */
    private String typeName;
    /** The row button's word. */
    protected String pickText = "发货";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.team_serach_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        typeName = getIntent().getStringExtra("typeName");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(typeName == null ? "选择发货对象" : typeName + "发货");

        listView = (LoadListView) findViewById(R.id.listViewMsg);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        txtPersonNum = (TextView) findViewById(R.id.txtPersonNum);
        editSerach = (EditText) findViewById(R.id.editSerach);
        txtNone = (TextView) findViewById(R.id.txtNone);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoading() {
                pageNo++;
                initDate();
            }
        });
        editSerach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts from page 1 with the new name.
                requestName = editSerach.getText().toString().trim();
                pageNo = 1;
                initDate();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer also reports clicks; only member rows count.
                if (position < dataList.size()) {
                    pick(dataList.get(position));
                }
            }
        });
        initDate();
    }

    private void initDate() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String json) {
                swipeRefreshLayout.setRefreshing(false);
                if (json == null) {
                    ToastUtils.showToast(TeamSerachActivity.this, "请检查网络");
                    return;
                }
                KuTeamInfo kuTeamInfo = new Gson().fromJson(json, KuTeamInfo.class);
                if (pageNo == 1) {
                    dataList = kuTeamInfo.data == null ? new ArrayList<KuTeamInfo.Data>() : kuTeamInfo.data;
                    txtPersonNum.setText(kuTeamInfo.totalNum + "位");
                    teamAdapter = new TeamAdapter();
                    listView.setAdapter(teamAdapter);
                    // An empty result (say, no member has that name) shows the none image; the
                    // next search that finds someone hides it again.
                    txtNone.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (kuTeamInfo.data != null && kuTeamInfo.data.size() != 0) {
                        dataList.addAll(kuTeamInfo.data);
                        teamAdapter.notifyDataSetChanged();
                        listView.setLoadComplete();
                    } else {
                        listView.setEndFooterView(TeamSerachActivity.this);
                    }
                }
            }
        }, TeamSerachActivity.this).getMyTeamServer(pageSize, pageNo, requestName);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initDate();
    }

    /**
     * Opens the shipping form for the member, with the product label when there is one.
     * GetAccountAct returns the member instead.
     */
    protected void pick(KuTeamInfo.Data data) {
        Intent intent = new Intent();
        intent.setClass(TeamSerachActivity.this, FaHuoAct.class);
        intent.putExtra("info", data);
        if (typeName != null) {
            intent.putExtra("typeName", typeName);
        }
        startActivity(intent);
    }

    class TeamAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TeamSerachActivity.this).inflate(R.layout.team_deport_itme, null);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            Button button = (Button) view.findViewById(R.id.btnFahuo);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView10);
            txtName.setText(dataList.get(position).username);
            txtPhone.setText(dataList.get(position).phone);
            // The row's info icon belongs to the depot tab; here the row only picks.
            imageView.setVisibility(View.GONE);
            // A focusable button in a row would keep the row itself from being tapped.
            button.setFocusable(false);
            button.setText(pickText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(dataList.get(position));
                }
            });
            return view;
        }
    }
}
