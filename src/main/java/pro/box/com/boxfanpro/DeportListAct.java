/*
 * Shows the stock list for one POS type, given as the "type" extra ("1", "2" or anything else),
 * and titles the screen to match. initValues asks Client.getDeliveryList for that type, parses the
 * reply with Gson into DeportInfo, and binds its data through DeportAdapter. The list reloads on
 * every restart. Each row's button opens TeamSerachActivity and passes the screen title as
 * "typeName".
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.info.DeportInfo;
import pro.box.com.boxfanpro.util.Client;

public class DeportListAct extends AppCompatActivity {

    private TextView txtTitle;
    private String type;
    private ListView listView;
    /**
     * Replaced as a whole on each successful reply. It stays null until the first reply, and the
     * adapter is only attached after that.
     */
    public List<DeportInfo.Data> dataList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.deport_list_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The "type" extra must be present: it picks the title here and is sent to the server in
        // initValues.
        type = getIntent().getStringExtra("type");
        txtTitle = (TextView)findViewById(R.id.textView);
        listView = (ListView)findViewById(R.id.listView);
        // Only "1" and "2" are matched; every other value falls through to the third title.
        if (type.equals("1"))
            txtTitle.setText("环迅");
        else if (type.equals("2"))
            txtTitle.setText("钱盒");
        else
            txtTitle.setText("好哒");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initValues();
    }

    private void initValues() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                Log.d("qin", "返回----" + s);
                // A null reply leaves the previous list and adapter in place.
                if (s == null)
                    return;
                DeportInfo deportInfo = new Gson().fromJson(s,DeportInfo.class);
                dataList = deportInfo.data;
                // A fresh adapter is attached per load rather than notifying the old one.
                listView.setAdapter(new DeportAdapter());
            }
        },DeportListAct.this).getDeliveryList(type);
    }

    @Override
    protected void onRestart() {
        // Reloading on return keeps the stock and shipped counts current after shipping from
        // screens opened from here.
        initValues();
        super.onRestart();
    }

    class DeportAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers get the position back.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored.
            View view = LayoutInflater.from(DeportListAct.this).inflate(R.layout.deport_itme,null);
            ImageView img = (ImageView)view.findViewById(R.id.img);
            TextView txtName = (TextView)view.findViewById(R.id.txtName);
            TextView txtSheng = (TextView)view.findViewById(R.id.txtSheng);
            TextView txtYiFa = (TextView)view.findViewById(R.id.txtYiFa);
            Button button = (Button)view.findViewById(R.id.btnFa);
            Glide.with(DeportListAct.this).load(dataList.get(position).bannerImg).into(img);
            txtName.setText(dataList.get(position).commodityName);
            txtSheng.setText("剩余库存："+dataList.get(position).residueNum);
            txtYiFa.setText("已发货："+dataList.get(position).deliveryNum);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(DeportListAct.this,TeamSerachActivity.class);
                    // Only the title label is passed, not the row's item. FaHuoAct maps these same
                    // labels back to type codes "1", "2" and "3".
                    intent.putExtra("typeName",txtTitle.getText().toString());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
