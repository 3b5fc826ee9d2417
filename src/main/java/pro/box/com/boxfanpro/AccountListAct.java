/*
 * Shows the user's transfer records for one month or for all time, along with the received and
 * sent totals. onCreate stores the current month in year, month and cutdate, wires a date picker,
 * an all-records button and previous/next arrows, then loads once. Every control writes its choice
 * into txtDate, and initValues sends that label as the query to Client.getAccountList, so
 * txtDate's text is the shared state that decides what is fetched. The callback parses the reply
 * with Gson into accountInfo, keeps its data list for AccAdapter and fills in the totals.
 */
package pro.box.com.boxfanpro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pro.box.com.boxfanpro.info.AccountInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.DatePickerDialog;

/**
 * 转账记录
 */
public class AccountListAct extends AppCompatActivity {
    private AccountInfo accountInfo; //记录列表
    private TextView txtDate, txtAll, txtInput, txtOut;//当前日期，全部，收到，转出
    /**
     * month is one-based (Calendar.MONTH plus one), so it compares directly with the picker's
     * month plus one.
     */
    int year, month, day;
    private ListView listView;
    private List<AccountInfo.Data> dataList;
    private ImageView imgHou, imgQian;
    /**
     * Current month as yyyy-MM, e.g. 2024-05; the next arrow is disabled whenever txtDate equals
     * it, so browsing never goes past the current month.
     */
    String cutdate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.account_list_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//使状态栏透明
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        cutdate = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtAll = (TextView) findViewById(R.id.txtAll);
        txtInput = (TextView) findViewById(R.id.txtInput);
        txtOut = (TextView) findViewById(R.id.txtOut);
        listView = (ListView) findViewById(R.id.listView);
        imgQian = (ImageView) findViewById(R.id.qianImg);
        imgHou = (ImageView) findViewById(R.id.houImg);
        txtDate.setText(cutdate);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(AccountListAct.this, 0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                        String monthText = "" + (pickedMonth + 1);
                        // Rejects future months: with a current month of 2024-05, picking 2024-06
                        // fails the first test and 2025-01 fails the second, while 2023-08 passes
                        // because its year is below the current year.
                        if ((Integer.parseInt(monthText) > month && pickedYear >= year) || pickedYear > year) {
                            ToastUtils.showLongToast(AccountListAct.this, "选择了无效的时间！");
                            return;
                        }
                        // Zero-pads the month to match cutdate's yyyy-MM form, so March becomes 03
                        // and the equality test below can succeed.
                        if ((pickedMonth + 1) < 10) monthText = "0" + monthText;
                        String date = pickedYear + "-" + monthText;
                        // Any valid pick has an earlier month to go back to, so the previous arrow
                        // is re-enabled even if the all view had disabled it.
                        imgQian.setBackgroundResource(R.mipmap.qianfan);
                        imgQian.setEnabled(true);
                        if (date.equals(cutdate)) {
                            imgHou.setBackgroundResource(R.mipmap.houfanwei);
                            imgHou.setEnabled(false);
                        } else {
                            imgHou.setBackgroundResource(R.mipmap.houfan);
                            imgHou.setEnabled(true);
                        }
                        txtDate.setText(date);
                        initValues();
                        // Clears the orange highlight that the all button sets when it is chosen.
                        txtAll.setTextColor(Color.parseColor("#333333"));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAll.setTextColor(Color.parseColor("#FF9C00"));
                // The label 全部 is sent as the query instead of a month, and both arrows are
                // disabled because getDay only handles a yyyy-MM label.
                txtDate.setText("全部");
                imgHou.setEnabled(false);
                imgQian.setEnabled(false);
                imgHou.setBackgroundResource(R.mipmap.houfanwei);
                imgQian.setBackgroundResource(R.mipmap.qianfanwei);
                initValues();
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgQian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one month from the shown label; there is no lower bound, so the
                // previous arrow stays enabled.
                String da = getDay(txtDate.getText().toString(), true);
                txtDate.setText(da);
                if (!da.equals(cutdate)) {
                    imgHou.setBackgroundResource(R.mipmap.houfan);
                    imgHou.setEnabled(true);
                }
                initValues();
            }
        });
        // Starts disabled because the screen opens on the current month.
        imgHou.setEnabled(false);
        imgHou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String da = getDay(txtDate.getText().toString(), false);
                txtDate.setText(da);
                // Reaching the current month disables this arrow again, so forward steps stop at
                // cutdate.
                if (da.equals(cutdate)) {
                    imgHou.setBackgroundResource(R.mipmap.houfanwei);
                    imgHou.setEnabled(false);
                }
                initValues();
            }
        });
        initValues();
    }

    /**
     * Returns the month before (isShang true) or after the yyyy-MM label, as yyyy-MM. The yy-MM
     * pattern still reads a four-digit year literally, and the parsed date falls on the first of
     * the month, so changing the month cannot overflow a day such as the 31st. The lenient
     * Calendar rolls the month across the year: 2024-01 backward gives month -1, which becomes
     * 2023-12, and 2023-12 forward becomes 2024-01.
     */
    public String getDay(String date, boolean isShang) {
        //yy-MM
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM");
        Date parsed = null;
        try {
            parsed = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(parsed);
        int month = calendar.get(Calendar.MONTH);
        if (isShang) {
            calendar.set(Calendar.MONTH, month - 1);

        } else {
            calendar.set(Calendar.MONTH, month + 1);
        }
        String day = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
        System.out.println(day);
        return day;
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        // Queries through Client with txtDate's current text; each reply replaces the adapter
        // rather than appending, so the list shows only the latest result. A reply for a month
        // that is no longer shown is dropped.
        final String date = txtDate.getText().toString();
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("qin", "转账记录" + result);
                // A null result is treated as a network failure and leaves the previous list and
                // totals on screen.
                if (result == null) {
                    ToastUtils.showLongToast(AccountListAct.this, "请检查网络!");
                    return;
                }
                if (!date.equals(txtDate.getText().toString())) {
                    return;
                }
                Gson gson = new Gson();
                accountInfo = gson.fromJson(result, AccountInfo.class);
                // dataList must be set before the new adapter is attached, because AccAdapter
                // reads it for its count and rows.
                dataList = accountInfo.data;
                listView.setAdapter(new AccAdapter());
                txtInput.setText("收到：¥" + accountInfo.entryMoney);
                txtOut.setText("转出：¥" + accountInfo.outMoney);
            }
        }, this).getAccountList(txtDate.getText().toString());
    }

    /**
     * Binds dataList entries into account_list_itme rows; getItem and getItemId both return the
     * position itself.
     */
    class AccAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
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
            View view = LayoutInflater.from(AccountListAct.this).inflate(R.layout.account_list_itme, null);
            TextView name = (TextView) view.findViewById(R.id.txtName);
            TextView createDate = (TextView) view.findViewById(R.id.textView63);
            TextView money = (TextView) view.findViewById(R.id.txtMoney);
            name.setText(dataList.get(position).tradeName);
            createDate.setText(dataList.get(position).createDate);
            // tradeAmount is a numeric string. Positive amounts are shown in orange with a plus
            // sign, and zero or negative amounts in dark grey as they are: 50.00 shows as +50.00
            // and -20 as -20.
            if (Float.parseFloat(dataList.get(position).tradeAmount) > 0) {
                money.setTextColor(Color.parseColor("#FF9908"));
                money.setText("+" + dataList.get(position).tradeAmount);
            } else {
                money.setTextColor(Color.parseColor("#333333"));
                money.setText(dataList.get(position).tradeAmount);
            }
            return view;
        }
    }
}
