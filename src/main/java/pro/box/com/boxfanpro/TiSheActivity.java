/*
 * Lists tasks fetched with status 5 and an optional month filter, lets the user check them, and
 * asks for a withdrawal of the checked tasks. init calls Client.getTask, and its callback rebuilds
 * monthList, dataList and a new TiAdapter. Row checkboxes and the select-all box both flip each
 * task's isCheck flag and keep the running money and num totals. setText mirrors those totals on
 * screen and enables the button only when num is above zero. The button opens a confirmation
 * dialog, and confirming calls postNet, which sends the total and the comma-joined ids of the
 * checked tasks and reloads on success.
 */
package pro.box.com.boxfanpro;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.longsh.optionframelibrary.OptionBottomDialog;

import java.math.BigDecimal;
import java.util.List;

import pro.box.com.boxfanpro.info.TaskInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

public class TiSheActivity extends AppCompatActivity {
    private ListView mListView;
    private TiAdapter tiAdapter;
    private List<TaskInfo.Data> dataList;
    private List<String> monthList;
    /**
     * Sent as the first getTask argument on every load.
     */
    private int status = 5;
    /**
     * An empty string means no month filter; otherwise it holds the monthList entry the user
     * picked.
     */
    private String month = "";
    private CheckBox CheckAll;
    private TextView txtNum, txtMoneyAll, txtMonth;
    private Button btnTi;
    /**
     * Running sum of taskAmount over checked rows. It is updated incrementally by the checkbox
     * listeners, not recomputed from dataList, each step in exact decimals so no rounding piles up.
     */
    private double money;
    /**
     * Count of checked rows, kept alongside money; it drives the button's enabled state in
     * setText.
     */
    private int num;
    /**
     * Set true by a row checkbox while that row clears the select-all box, and reset to false
     * right after. The select-all change listener calls setValues only while it
     * is false, so unticking one row does not untick every row.
     */
    private boolean isItme;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.ti_she_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.color_bg));

            View decor = window.getDecorView();

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mListView = findViewById(R.id.mListView);
        txtNum = findViewById(R.id.txtNum);
        txtMoneyAll = findViewById(R.id.txtMoney);
        CheckAll = findViewById(R.id.CheckAll);
        btnTi = findViewById(R.id.btnTi);
        txtMonth = findViewById(R.id.txtMonth);
        // Matches the "all" entry that init puts at the head of monthList.
        txtMonth.setText("全部");
        // Loads the list asynchronously; dataList and monthList stay null until the callback runs.
        init();
        CheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isItme = false;
            }
        });
        CheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isItme) {
                    setValues(isChecked);
                }
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the month picker from monthList as filled by the last init callback, so
                // there is none before the first list has come.
                if (monthList == null) {
                    return;
                }
                OptionBottomDialog optionBottomDialog = new OptionBottomDialog(TiSheActivity.this, monthList);
                optionBottomDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        optionBottomDialog.dismiss();
                        txtMonth.setText(monthList.get(position));
                        // Index 0 is the "all" entry init prepends, so choosing it clears the
                        // month filter.
                        if (position == 0) {
                            month = "";
                        } else {
                            month = monthList.get(position);
                        }
                        // Totals and the select-all box are reset before reloading, because init
                        // replaces dataList and the adapter.
                        money = 0.0f;
                        num = 0;
                        CheckAll.setChecked(false);
                        setText();
                        init();
                    }
                });
            }
        });
        // Draws the initial totals; num is 0 here, so the withdraw button starts disabled.
        setText();
        btnTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClick(v);
            }
        });
    }

    /**
     * Sends money as its float string, the current time in milliseconds as a string, and
     * gettaskIds(). On a "1" result from JSONUtil.isSug it shows the message, clears the totals and
     * reloads the list; otherwise it only shows the message.
     */
    private void postNet() {
        String timeStr = System.currentTimeMillis() + "";
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "______提现_____" + result);
                if (JSONUtil.isSug(result).equals("1")) {
                    ToastUtils.showLongToast(TiSheActivity.this, JSONUtil.returnData(result));
                    money = 0.0f;
                    num = 0;
                    CheckAll.setChecked(false);
                    setText();
                    init();
                } else {
                    ToastUtils.showLongToast(TiSheActivity.this, JSONUtil.returnData(result));
                }
            }
        }, this).hhApplyWithdraw(money + "", timeStr, gettaskIds());
    }

    /**
     * Builds and shows a dialog stating the current task count and money total from the fields.
     * The confirm button triggers the withdrawal request and the cancel button just closes the
     * dialog.
     */
    public void tipClick(View view) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ti_shen_dialog, null);
        TextView txt_content = dialogView.findViewById(R.id.txtContent);
        final Button sure_button = dialogView.findViewById(R.id.btnSure);
        Button cancel_button = dialogView.findViewById(R.id.btnCancel);
        txt_content.setText("您本次选择的任务" + num + "个，金额为" + money + "元，请核对。");
        builder.setView(dialogView);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 做提现
                 */
                postNet();
                dialog.dismiss();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Both listeners only log. The cancel listener runs when the dialog is cancelled, for
        // example with the back key, not on the dismiss() calls from the two buttons.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.e("TAGA", "对话框显示了");
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("TAGA", "对话框消失了");
            }
        });
        dialog.show();
    }

    /**
     * Applies the select-all state to every row. Example: money restarts from 0, so with amounts
     * "1.5", "2" and "3", checking gives money 6.5 and num 3. Unchecking sets every flag false and
     * zeroes both totals.
     */
    private void setValues(boolean isCh) {
        // Before the first list has come there is nothing to select, so the box stays unticked.
        if (dataList == null) {
            CheckAll.setChecked(false);
            return;
        }
        money = 0.0f;
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isCheck = isCh;
            if (isCh) {
                money = BigDecimal.valueOf(money).add(new BigDecimal(dataList.get(i).taskAmount)).doubleValue();
                num = dataList.size();
            }
        }
        if (!isCh) {
            money = 0.0f;
            num = 0;
        }
        tiAdapter.notifyDataSetChanged();
        setText();
    }

    /**
     * Renders the count and total with the number coloured through Html.fromHtml. It switches the
     * button's background and enabled state on whether num is zero.
     */
    private void setText() {
        txtNum.setText(Html.fromHtml("<font color='#467BFF'>" + num + "</font>个任务"));
        txtMoneyAll.setText(Html.fromHtml("共<font color='#467BFF'>" + money + "</font>元"));
        if (num == 0) {
            btnTi.setBackgroundResource(R.mipmap.sh_button);
            btnTi.setEnabled(false);
        } else {
            btnTi.setBackgroundResource(R.mipmap.sc_select);
            btnTi.setEnabled(true);
        }
    }

    /**
     * Parses the task response with Gson and replaces monthList, dataList and the adapter, and
     * clears the totals; a failed request leaves them as they were.
     */
    private void init() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                TaskInfo taskInfo = new Gson().fromJson(result, TaskInfo.class);
                monthList = taskInfo.data.monthList;
                // The "all" entry is prepended only to a non-empty list whose first item is not
                // already that label, so it never appears twice.
                if (monthList.size() > 0) {
                    if (!monthList.get(0).equals("全部")) {
                        monthList.add(0, "全部");
                    }
                }
                dataList = taskInfo.data.taskList;
                Log.d("TAGA", result + "___21__----" + monthList + "");
                tiAdapter = new TiAdapter();
                mListView.setAdapter(tiAdapter);
                // The new list starts with nothing ticked, whatever was ticked while it loaded.
                money = 0.0f;
                num = 0;
                CheckAll.setChecked(false);
                setText();
            }
        }, this).getTask(status + "", month, "0");
    }

    /**
     * Row adapter over dataList. Rows are inflated fresh on each call, getItem returns the
     * position, and each row's checkbox edits the matching task and the shared totals.
     */
    class TiAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TiSheActivity.this).inflate(R.layout.ti_she_item, null);
            TextView txtDate = convertView.findViewById(R.id.txtDate);
            TextView txtContent = convertView.findViewById(R.id.txtContent);
            TextView txtMoney = convertView.findViewById(R.id.txtMoney);
            CheckBox checkbox = convertView.findViewById(R.id.checkbox);
            txtDate.setText(dataList.get(position).createDate);
            txtContent.setText(dataList.get(position).taskName);
            txtMoney.setText(dataList.get(position).taskAmount);
            // The stored state is applied before the listener is attached, so redrawing a checked
            // row does not add its amount again.
            checkbox.setChecked(dataList.get(position).isCheck);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Marks the change as row-originated so that the CheckAll.setChecked(false)
                    // below does not go through setValues.
                    isItme = true;
                    dataList.get(position).isCheck = isChecked;
                    if (isChecked) {
                        money = BigDecimal.valueOf(money).add(new BigDecimal(dataList.get(position).taskAmount)).doubleValue();
                        Log.d("TAGA", "__11___" + money);
                        num++;
                    } else {
                        Log.d("TAGA", Float.parseFloat(dataList.get(position).taskAmount) + "__333___" + money);

                        money = BigDecimal.valueOf(money).subtract(new BigDecimal(dataList.get(position).taskAmount)).doubleValue();
                        Log.d("TAGA", Float.parseFloat(dataList.get(position).taskAmount) + "__22___" + money);
                        // Keeps num from dropping below zero.
                        if (num > 0) {
                            num--;
                        }
                    }
                    CheckAll.setChecked(false);
                    isItme = false;
                    setText();
                }
            });
            return convertView;
        }
    }

    /**
     * Joins the ids of checked rows in list order with commas. Example: rows with ids "7" and "9"
     * checked give "7,9"; with none checked the result is "".
     */
    private String gettaskIds() {
        String taskId = "";
        for (int i = 0; i < dataList.size(); i++) {
            Log.d("TAGA", dataList.get(i).isCheck + "_____" + dataList.get(i).id);
            if (dataList.get(i).isCheck) {
                if (!taskId.equals("")) {
                    taskId = taskId + "," + dataList.get(i).id;
                } else {
                    taskId = dataList.get(i).id;
                }
            }
        }
        return taskId;
    }
}
