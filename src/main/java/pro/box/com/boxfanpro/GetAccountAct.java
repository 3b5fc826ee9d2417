/*
 * Picks the recipient of a transfer for AccountsAct, which starts it for a result. It lists the
 * user's team members as TeamDeportFragment does (10 per page from getMyTeamServer,
 * pull-to-refresh, load-more, a name search asked on every edit). Tapping a member returns it as
 * the Serializable "info" (KuTeamInfo.Data) with RESULT_OK and closes; going back returns nothing,
 * so AccountsAct keeps its earlier choice.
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 选择联系人
 */
public class GetAccountAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LoadListView listView;
    private List<KuTeamInfo.Data> dataList = new ArrayList<>();
    private AccountAdapter accountAdapter;
    private int pageNo = 1;
    private int pageSize = 10;
    private String requestName = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText editSerach;
    private TextView txtNone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.get_account_act);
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
        listView = (LoadListView) findViewById(R.id.listViewMsg);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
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
                requestName = editSerach.getText().toString().trim();
                pageNo = 1;
                initDate();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer also reports clicks; only member rows count.
                if (position >= dataList.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("info", (Serializable) dataList.get(position));
                setResult(RESULT_OK, intent);
                finish();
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
                    ToastUtils.showToast(GetAccountAct.this, "请检查网络");
                    return;
                }
                KuTeamInfo kuTeamInfo = new Gson().fromJson(json, KuTeamInfo.class);
                if (pageNo == 1) {
                    dataList = kuTeamInfo.data == null ? new ArrayList<KuTeamInfo.Data>() : kuTeamInfo.data;
                    accountAdapter = new AccountAdapter();
                    listView.setAdapter(accountAdapter);
                    txtNone.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (kuTeamInfo.data != null && kuTeamInfo.data.size() != 0) {
                        dataList.addAll(kuTeamInfo.data);
                        accountAdapter.notifyDataSetChanged();
                        listView.setLoadComplete();
                    } else {
                        listView.setEndFooterView(GetAccountAct.this);
                    }
                }
            }
        }, GetAccountAct.this).getMyTeamServer(pageSize, pageNo, requestName);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initDate();
    }

    class AccountAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(GetAccountAct.this).inflate(R.layout.get_account_itme, null);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            txtName.setText(dataList.get(position).username);
            txtPhone.setText(dataList.get(position).phone);
            return view;
        }
    }
}
