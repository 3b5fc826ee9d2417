/*
 * Shows the settings screen. Each row opens a screen for the login password, pay password, bank
 * info or suggestions, while the phone row only shows a notice. The bottom button returns to login
 * after the user confirms. onCreate loads the saved UserInfo once, and every listener reads that
 * same object and shares one Intent whose target class is replaced before each launch. An int
 * extra "flag" from the caller decides whether the pay-password row is shown, and the bank row
 * checks real-name status and login type before choosing where to go.
 */
package pro.box.com.boxfanpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;

public class SettingActivity extends AppCompatActivity {

    private RelativeLayout r_updatePw;//修改登录密码
    private RelativeLayout r_updateBankNO;//银行信息
    private RelativeLayout r_updatePayPw;//修改支付密码
    private RelativeLayout r_sug;//建议

    private RelativeLayout r_updatePhone;//修改电话

    private Button btnOut;

    /**
     * Loaded once in onCreate from shared storage under "userKey"; the bank row's listener
     * dereferences its user fields, so it must be non-null by the time that row is tapped.
     */
    private UserInfo userInfo;

    /**
     * Holds the "flag" extra; it is -1 when the extra is absent, and only the value 0 changes the
     * layout.
     */
    private int flag = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.setting_activity);
        r_updatePw = (RelativeLayout) findViewById(R.id.r_updatePw);
        r_updateBankNO = (RelativeLayout) findViewById(R.id.r_BankNO);
        r_updatePayPw = (RelativeLayout) findViewById(R.id.r_updatePayPw);
        r_updatePhone = (RelativeLayout) findViewById(R.id.r_Phone);
        r_sug = (RelativeLayout) findViewById(R.id.r_sug);

        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");
        btnOut = (Button) findViewById(R.id.btnOut);
        // The status bar colour and dark-icon flag are applied only from API 23 (M), where
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; older devices keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        flag = getIntent().getIntExtra("flag",-1);
        // Callers that pass flag 0 get no pay-password row; any other value, including a missing
        // extra, leaves it visible.
        if (flag == 0) {
            r_updatePayPw.setVisibility(View.GONE);
        }

        // One Intent is shared by all row listeners; each click sets its class again before
        // starting, so the previous target is always overwritten.
        final Intent intent = new Intent();

        //修改登录密码
        r_updatePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(SettingActivity.this, UpdatePwActivity.class);
                startActivity(intent);
            }
        });


        //修改支付密码
        r_updatePayPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(SettingActivity.this, UpPayPasswordAct.class);
                startActivity(intent);
            }
        });

        //银行信息
        r_updateBankNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Real-name status gates bank editing: an unverified user gets a dialog and a
                // pending one gets a toast, and both stop here; any other status falls through.
                // is_realname must be non-null, or equals throws.
                if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)) {
                    ToastUtils.alertDialog("请实名认证后继续操作",SettingActivity.this);
                    return;
                }
                if (userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)) {
                    ToastUtils.showToast("实名认证审核中...",SettingActivity.this);
                    return;
                }
                // Login type "2" goes to UpSheBankActivity, and every other value goes to
                // UpBankActivity.
                if (userInfo.user.loginType.equals("2")) {
                    intent.setClass(SettingActivity.this, UpSheBankActivity.class);
                }else {
                    intent.setClass(SettingActivity.this, UpBankActivity.class);
                }

                startActivity(intent);
            }
        });

        //修改电话
        r_updatePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row never navigates; it only shows a toast.
                ToastUtils.showToast(SettingActivity.this, "维护中...");
            }
        });

        //建议
        r_sug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(SettingActivity.this, SugActivity.class);
                startActivity(intent);
            }
        });

        //切换账号
        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(SettingActivity.this).setMessage("确定切换账号吗？")
                       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int which) {
                               // A fresh Intent is used here rather than the shared one, so this
                               // launch carries only the LoginActivity target. Finishing
                               // afterwards removes the settings screen from the back stack.
                               Intent intent = new Intent();
                               intent.setClass(SettingActivity.this, LoginActivity.class);
                               startActivity(intent);
                               SettingActivity.this.finish();
                           }
                       }).setNegativeButton("取消", null)
                       .show();
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
    }
}
