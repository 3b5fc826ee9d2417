/*
 * Lets the user pick a start date and an end date with a single DatePicker, then returns both to
 * the caller as "yyyy-MM-dd" strings. The field indext records which label is active. Tapping a
 * label tab sets it, and setmDatePicker reads it to decide which label receives each picked date.
 * The Done handler parses both labels back to milliseconds with getDateLong to check their order
 * before finishing with a result.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateActivity extends AppCompatActivity {

    private DatePicker mDatePicker;
    private String mDateTime;
    private TextView txtStart;
    private TextView txtEnd;
    private LinearLayout l_start;
    private LinearLayout l_end;
    private LinearLayout l_txtStart;
    private LinearLayout l_txtEnd;
    /**
     * 0 routes picker changes to txtStart and 1 to txtEnd. It starts at 0, so the first fill from
     * onCreate goes to the start label.
     */
    private int indext = 0;

    private Long s_date;
    private Long e_date;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.date_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mDatePicker = (DatePicker) findViewById(R.id.mDatePicker);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtEnd = (TextView) findViewById(R.id.txtEnd);
        l_start = (LinearLayout) findViewById(R.id.l_start);
        l_end = (LinearLayout) findViewById(R.id.l_end);
        l_txtStart = (LinearLayout) findViewById(R.id.l_txtStart);
        l_txtEnd = (LinearLayout) findViewById(R.id.l_txtEnd);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every date change is reformatted and written into whichever label indext currently
        // selects.
        mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                setmDatePicker(datePicker);
            }
        });

        // Called once so the start label shows the picker's initial date. txtEnd keeps its layout
        // text until the end tab is chosen and the date is changed.
        setmDatePicker(mDatePicker);

        l_txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a tab only moves the highlight and indext; the picker's current date is
                // not copied into the label until the next change.
                l_start.setBackgroundColor(Color.parseColor("#467BFF"));
                txtStart.setTextColor(Color.parseColor("#467BFF"));
                l_end.setBackgroundColor(Color.parseColor("#999999"));
                txtEnd.setTextColor(Color.parseColor("#999999"));
                indext = 0;
            }
        });

        findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end label still holding the placeholder "结束时间" means no end date was ever
                // picked. The comparison is literal, so it must match the layout text exactly.
                if (txtEnd.getText().toString().equals("结束时间")){
                    Toast.makeText(DateActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                }else if (getDateLong(txtStart.getText().toString()) > getDateLong(txtEnd.getText().toString())){
                    Toast.makeText(DateActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(DateActivity.this,WalletActivity.class);
                    intent.putExtra("s_date",txtStart.getText().toString());
                    intent.putExtra("e_date",txtEnd.getText().toString());
                    // The caller must check for result code 99 and read the string extras s_date
                    // and e_date.
                    setResult(99,intent);
                    finish();
                }
            }
        });
        l_txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l_start.setBackgroundColor(Color.parseColor("#999999"));
                txtStart.setTextColor(Color.parseColor("#999999"));
                l_end.setBackgroundColor(Color.parseColor("#467BFF"));
                txtEnd.setTextColor(Color.parseColor("#467BFF"));
                indext = 1;
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd" label to local midnight in milliseconds. If parsing fails, the
     * exception is swallowed and the Calendar keeps the current moment, so the label compares as
     * "now".
     */
    private long getDateLong(String label){
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(label);
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long datetime = calendar.getTimeInMillis();
        Log.d("TAGA", "------" + datetime);
       return datetime;
    }

    private void setmDatePicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months and Calendar months are both 0-based, so they pass through unchanged.
        // The time of day left from getInstance is dropped by the date-only format.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        mDateTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        if (indext == 0){
            txtStart.setText(mDateTime);
        }else{
            txtEnd.setText(mDateTime);
        }
    }
}
