/*
 * Shows one part-time task, fetched by the id in the intent, and lets the user apply for it.
 * onCreate first requests the task details. When the reply succeeds, it fills the text views and
 * sets the button's label, enabled state and background from taskStatus. Tapping the button checks
 * the saved user's real-name state. Only when neither of the two blocking states applies does it
 * ask the server to set the task status to "1". On success the button takes the same locked state
 * that status "1" gets in the details reply.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.info.TaskDetailInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;

/**
 * 兼职任务
 */
public class PartDetailActivity extends AppCompatActivity {

    private TextView txtName, txtMoney, txtCop, txtRS, txtContent, txtLoc;
    private Button btnShen;
    private String id;
    /**
     * Saved user read from shared preferences under "userKey"; its user.is_realname gates the
     * apply button.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.part_detail_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变颜色
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        userInfo = (UserInfo) Utils.getObjectFromShare(PartDetailActivity.this, "userKey");

        // Task id from the caller, used for both the detail request and the status update.
        id = getIntent().getStringExtra("id");

        txtName = (TextView) findViewById(R.id.textView64);
        txtLoc = (TextView) findViewById(R.id.txtLoc);
        txtMoney = (TextView) findViewById(R.id.textView67);
        txtRS = (TextView) findViewById(R.id.txtName);
        txtCop = (TextView) findViewById(R.id.textView65);
        txtContent = (TextView) findViewById(R.id.txtContent);

        btnShen = (Button) findViewById(R.id.btnShen);

        Client client = new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--22222--" + result);

                // A null reply means nothing to show, so the views keep their layout defaults.
                if (result == null) {
                    return;
                }

                // Only a reply for which isSug returns "1" is parsed; any other reply leaves the
                // screen unchanged.
                if (JSONUtil.isSug(result).equals("1")) {

                    TaskDetailInfo taskDetailInfo = new Gson().fromJson(result, TaskDetailInfo.class);

                    txtName.setText(taskDetailInfo.data.taskName);

                    // Fields map by the code, not by view names: txtLoc gets taskCondition, txtRS
                    // gets officeName and txtCop gets issuer.
                    txtLoc.setText(taskDetailInfo.data.taskCondition);
                    // Example: a taskAmount of 150 shows as "150元/天", an amount per day.
                    txtMoney.setText(taskDetailInfo.data.taskAmount+"元/天");
                    txtRS.setText(taskDetailInfo.data.officeName);
                    txtCop.setText(taskDetailInfo.data.issuer);
                    txtContent.setText(taskDetailInfo.data.taskDetail);

                    // taskStatus picks the button state. "0" is the only value that enables it.
                    // "1" disables it and keeps the default background. "2" to "5" also disable it
                    // and switch the background to bt_shape_blue_false. Any other value leaves the
                    // button as laid out. The checks are separate ifs, but at most one can match.
                    if(taskDetailInfo.data.taskStatus.equals("0")){
                        btnShen.setText("申请报名");
                        btnShen.setFocusable(true);
                        btnShen.setEnabled(true);
                    }

                    if(taskDetailInfo.data.taskStatus.equals("1")){
                        btnShen.setText("已申请");
                        btnShen.setFocusable(false);
                        btnShen.setEnabled(false);
                    }

                    if(taskDetailInfo.data.taskStatus.equals("2")){
                        btnShen.setText("已报名");
                        btnShen.setFocusable(false);
                        btnShen.setBackgroundResource(R.drawable.bt_shape_blue_false);
                        btnShen.setEnabled(false);
                    }

                    if(taskDetailInfo.data.taskStatus.equals("3")){
                        btnShen.setText("任务中");
                        btnShen.setFocusable(false);
                        btnShen.setEnabled(false);
                        btnShen.setBackgroundResource(R.drawable.bt_shape_blue_false);
                    }

                    if(taskDetailInfo.data.taskStatus.equals("4")){
                        btnShen.setText("已完成");
                        btnShen.setFocusable(false);
                        btnShen.setEnabled(false);
                        btnShen.setBackgroundResource(R.drawable.bt_shape_blue_false);
                    }

                    if(taskDetailInfo.data.taskStatus.equals("5")){
                        btnShen.setText("已结算");
                        btnShen.setFocusable(false);
                        btnShen.setEnabled(false);
                        btnShen.setBackgroundResource(R.drawable.bt_shape_blue_false);
                    }


                }

            }
        }, PartDetailActivity.this);

        client.getTaskDetail(id);

        btnShen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // is_realname is compared with two constants from APPAplication. The first match
                // shows a dialog and the second a toast, and neither sends a request.
                if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {

                    ToastUtils.alertDialog("请实名认证后继续操作", PartDetailActivity.this);
                } else if (userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)) {

                    ToastUtils.showToast("实名认证审核中...", PartDetailActivity.this);
                } else {


                    // Each tap creates a new Client. The button is disabled only after a
                    // successful reply.
                    Client client = new Client(new Client.CallBack2() {
                        @Override
                        public void setResult(String result) {
                            Log.d("TAGA", "--22222--" + result);

                            if (result == null) {
                                return;
                            }

                            if (JSONUtil.isSug(result).equals("1")) {

                                // On success the button is locked with the "1" label, and its
                                // background is left as it was.
                                Toast.makeText(PartDetailActivity.this, "申请成功..", Toast.LENGTH_SHORT).show();
                                btnShen.setText("已申请");
                                btnShen.setFocusable(false);
                                btnShen.setEnabled(false);

                            }

                        }
                    }, PartDetailActivity.this);

                    // "1" is the same value that the detail reply maps to the applied state.
                    client.updateTaskStatus(id, "1");

                }
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
