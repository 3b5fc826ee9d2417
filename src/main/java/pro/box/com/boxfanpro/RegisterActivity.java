/*
 * Registers a new account from phone, name, SMS code, referral code, password and confirmation.
 * The code button requires an 11-character phone, starts a 60-second countdown and asks the server
 * to send a code. The countdown runnable changes time and sends messages 4 and 5 to mHandler,
 * which updates the button on the main thread. On successful registration the activity returns
 * result code 8 with the phone number and closes.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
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

import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

/*
 * 注册
 * */


public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editCode, editName, editPw, editPwSure, editTextPhone, editTextTui;
    Button btnCode, btnRegister;
    /**
     * Seconds left in the code countdown. The countdown lowers it by one per tick, and message 5
     * resets it to 60.
     */
    private int time = 60;
    /**
     * Created on the main thread, so button changes made here are on the UI thread even when a
     * worker thread sends the message. Message 4 shows the remaining seconds, and message 5 ends
     * the countdown.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0://注册成功！

                    setResult(RESULT_OK);
                    break;
                case 4:
                    btnCode.setEnabled(false);
                    // Example: with time at 59 the button is disabled and reads "已发送(59)".
                    btnCode.setText("已发送(" + String.valueOf(time) + ")");
                    break;
                case 5:
                    btnCode.setEnabled(true);
                    btnCode.setText("获取验证码");
                    time = 60;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.register_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        editCode = (EditText) findViewById(R.id.editTextCode);
        editName = (EditText) findViewById(R.id.editTextName);
        editPw = (EditText) findViewById(R.id.editPw);
        editPwSure = (EditText) findViewById(R.id.editPwSure);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        editTextTui = (EditText) findViewById(R.id.editTextTui);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnCode = (Button) findViewById(R.id.button);
        btnCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

    }

    /**
     * The first run happens on a new thread. Later runs are posted through mHandler.postDelayed,
     * so they run on the main thread once a second. Trace from 60: the first run gives 59 and
     * sends 4. Ticks show 58 down to 1. The run that reaches 0 sends 5 and posts nothing more, so
     * the countdown stops.
     */
    public void startTime1() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(4);
                    mHandler.postDelayed(this, 1000);
                }

            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Fields are checked in order name, phone, code, referral code, then password length
            // of at least 6. The confirmation is not compared here; both passwords are sent to
            // registerServer.
            case R.id.btnRegister:
                if (editName.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "姓名不能为空！");
                    return;
                }
                if (editTextPhone.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "手机号不能为空！");
                    return;
                }
                if (editCode.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "验证码不能为空！");
                    return;
                }
                if (editTextTui.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "推荐码不能为空！");
                    return;
                }
                if (editPw.getText().toString().length() < 6) {
                    ToastUtils.showLongToast(this, "密码至少6位！");
                    return;
                }
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        //注册信息
                        Log.d("TAGA", "________注册____" + result);
                        if (result == null) {
                            ToastUtils.showLongToast(RegisterActivity.this, "服务器异常");
                            return;
                        }
                        // On success the trimmed phone goes back with result code 8 so the caller
                        // can use it. On failure the server's message is shown and the form stays
                        // open.
                        if (JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showLongToast(RegisterActivity.this, "注册成功");
                            Intent intent = new Intent();
                            intent.putExtra("phone", editTextPhone.getText().toString().trim());
                            RegisterActivity.this.setResult(8, intent);
                            finish();
                        } else {
                            ToastUtils.showLongToast(RegisterActivity.this, JSONUtil.returnData(result));
                        }

                    }
                }, this)
                        .registerServer(editTextPhone.getText().toString(),
                                editName.getText().toString(),
                                editCode.getText().toString(),
                                editTextTui.getText().toString(),
                                editPw.getText().toString(),
                                editPwSure.getText().toString());

                break;
            case R.id.button:
                //验证码
                if (editTextPhone.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "手机号不能为空！");
                    return;
                }
                // Only the character count is checked; non-digit characters pass.
                if (editTextPhone.getText().toString().length() != 11) {
                    ToastUtils.showLongToast(this, "手机号位数不对！");
                    return;
                }
                // The countdown starts before the request, and the callback only logs the reply.
                // The button stays locked for the full countdown even if no code is sent.
                startTime1();
                //获取验证码
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "________验证码____" + result);

                    }
                }, this)
                        .getCodeServer(editTextPhone.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, which would otherwise keep reposting itself to the closed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
