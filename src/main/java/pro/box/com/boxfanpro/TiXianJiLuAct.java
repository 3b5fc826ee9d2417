/*
 * Shows the user's withdrawal history. onCreate requests the records once, parses the response
 * into TiXianInfo, and binds TiAdapter to the list. When there are no records, a placeholder image
 * is shown. A null response only shows a toast and leaves the list without an adapter.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import pro.box.com.boxfanpro.info.TiXianInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.DateUtils;
import pro.box.com.boxfanpro.util.ToastUtils;

public class TiXianJiLuAct extends AppCompatActivity {

    private ListView mListView;
    /**
     * Null until the response arrives, and it may stay null if the server sends no data; getCount
     * treats null as zero rows.
     */
    private List<TiXianInfo.DataInfo> dataInfos;
    private ImageView imgNone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.tixian_jilu_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = findViewById(R.id.listView);
        imgNone = findViewById(R.id.imgNone);
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    ToastUtils.showToast(TiXianJiLuAct.this, "服务器开小差去了！");
                    return;
                }
                // Parsed without checking a success flag, so a failure response, an empty body or
                // a text that is no JSON yields null or empty data and shows the placeholder.
                TiXianInfo tiXianInfo = null;
                try {
                    tiXianInfo = new Gson().fromJson(result, TiXianInfo.class);
                } catch (JsonSyntaxException e) {
                    // not JSON: no records
                }
                dataInfos = tiXianInfo == null ? null : tiXianInfo.data;
                // The adapter is still set afterwards; with no data it reports zero rows, so only
                // the placeholder is visible.
                if (dataInfos == null || dataInfos.size() == 0) {
                    imgNone.setVisibility(View.VISIBLE);
                }
                Log.d("TAGA", "___提现____" + result);
                mListView.setAdapter(new TiAdapter());
            }
        }, this).getWithdrawRecord();

    }

    class TiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataInfos == null ? 0 : dataInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row inflates a new view; the recycled view argument is not reused.
            View itemView = LayoutInflater.from(TiXianJiLuAct.this).inflate(R.layout.tixian_itme,null);
            TextView txtMoney = itemView.findViewById(R.id.txtMoney);
            TextView txtDate = itemView.findViewById(R.id.txtDate);
            TextView txtStatus = itemView.findViewById(R.id.txtStatus);
            txtMoney.setText("¥"+dataInfos.get(i).amount);
            // apply_time is formatted by DateUtils.timet.
            txtDate.setText(DateUtils.timet(dataInfos.get(i).apply_time));
            // Status "0" means pending, "1" approved and "-1" rejected; any other value leaves the
            // status text as the layout defines it.
            if (dataInfos.get(i).status.equals("0")) {
                txtStatus.setText("待审核");
            }
            if (dataInfos.get(i).status.equals("1")) {
                txtStatus.setText("已通过");
            }
            if (dataInfos.get(i).status.equals("-1")) {
                txtStatus.setText("未通过");
            }
            return itemView;
        }
    }
}
