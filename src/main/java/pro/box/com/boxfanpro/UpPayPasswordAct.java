/*
 * Changes the payment password through a phone verification code. The code button checks the phone
 * number, starts a 60-second countdown and asks the server to send a code. The confirm button
 * sends phone, code and both password entries to forgetPayServer. The countdown is a Runnable that
 * reschedules itself on mHandler, which also owns the code button's state, while time holds the
 * remaining seconds between ticks.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

public class UpPayPasswordAct extends AppCompatActivity implements View.OnClickListener {

    EditText editTextPhone, editCode, editPw, editPwSure;
    ImageView imgBack;
    Button btnRegister, btnCode;
    /**
     * Seconds left on the resend countdown. It is decremented once per tick and reset to 60 when
     * it runs out.
     */
    private int time = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.up_pay_pw_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变状态栏的颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        editCode = (EditText) findViewById(R.id.editTextCode);
        editPw = (EditText) findViewById(R.id.editPw);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        editPwSure = (EditText) findViewById(R.id.editPwSure);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnCode = (Button) findViewById(R.id.button);
        btnCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Message 4 disables the code button and shows the seconds left. Message 5 re-enables it and
     * resets time to 60. Message 0 sets this activity's result to RESULT_OK.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setResult(RESULT_OK);
                    break;
                case 4:
                    btnCode.setEnabled(false);
                    btnCode.setText("已发送(" + String.valueOf(time) + ")");
                    break;
                case 5:
                    btnCode.setEnabled(true);
                    btnCode.setText("获取验证码");
                    time = 60;
                    break;
            }
        }
    };


    /**
     * The first tick runs on a new thread, but postDelayed queues later ticks on mHandler, so from
     * then on they run on the main thread once a second. Starting from 60, the first tick shows
     * 59. The tick that brings time to 0 sends 5 instead of rescheduling, which ends the chain.
     */
    public void startTime1() {
        //每秒发送handler消息进行倒计时
        Runnable timer = new Runnable() {
            public void run() {
                time--;
                if (time <= 0) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(4);
                    //4见上Handler
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        new Thread(timer).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnRegister:
                // Field text is sent untrimmed, and no local check of the code or of the two
                // matching passwords is made before the request.
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "________注册____" + result);
                        if (result==null){
                            ToastUtils.showLongToast(UpPayPasswordAct.this, "服务器异常");
                            return;
                        }
                        // Any status other than "1" shows the server's message from returnData and
                        // keeps the screen open.
                        if (JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showLongToast(UpPayPasswordAct.this, "修改成功！");
                            finish();
                        } else {
                            ToastUtils.showLongToast(UpPayPasswordAct.this, JSONUtil.returnData(result));
                        }
                    }
                }, this).forgetPayServer(editTextPhone.getText().toString(),
                        editCode.getText().toString(),
                        editPw.getText().toString(),
                        editPwSure.getText().toString());

                break;
            case R.id.button:
                //先检测手机号是否可用
                if (editTextPhone.getText().toString().equals("")) {
                    ToastUtils.showLongToast(UpPayPasswordAct.this, "手机号不能为空！");
                    return;
                }
                // Only empty input and a length other than 11 are rejected. Either case returns
                // before the countdown starts, so the button stays enabled.
                if (editTextPhone.getText().toString().length() != 11) {
                    ToastUtils.showLongToast(UpPayPasswordAct.this, "手机号位数不对！");
                    return;
                }
                // The countdown starts before the request and runs regardless of its outcome,
                // since the callback below only logs the response.
                startTime1();
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "________验证码____" + result);
                    }
                }, UpPayPasswordAct.this)
                        .getCodeServer(editTextPhone.getText().toString());
                break;
        }
    }
}
