/*
 * Logs the user in with phone and password through Client.loginServer. When the reply's status is
 * "1", it stores the user for later screens and then opens the main screen that matches the user's
 * loginType. At start, the phone field is filled from prefs "user". The register link starts
 * RegisterActivity for a result, so a newly registered phone can be written back into the form. A
 * missing reply or a refusal only shows a toast and leaves the form as it was.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import pro.box.com.boxfanpro.info.LevelInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;

/*
 * 登录: logs in with phone and password. The user from the reply is kept under "userKey", and the
 * phone and password under prefs "user" ("phone", "vcode") for the silent re-logins of other
 * screens; then the main screen opens. Registering returns the new phone with result code 8.
 * */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editTextPhone, editPw;
    Button btnLogin;
    TextView txtRegister;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        editPw = (EditText) findViewById(R.id.editPw);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        // This is the phone of the last successful login, written below, or "" on first run.
        editTextPhone.setText(getSharedPreferences("user", MODE_PRIVATE).getString("phone", ""));
        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtRegister:
                // The request code is 8. onActivityResult checks only the result code, not this
                // request code.
                startActivityForResult(new Intent(this, RegisterActivity.class), 8);
                break;
            case R.id.btnLogin:
                // The phone is trimmed, but the password is sent exactly as typed.
                final String phone = editTextPhone.getText().toString().trim();
                final String vcode = editPw.getText().toString();
                if (phone.equals("")) {
                    ToastUtils.showLongToast(this, "手机号不能为空！");
                    return;
                }
                if (vcode.equals("")) {
                    ToastUtils.showLongToast(this, "请输入密码");
                    return;
                }
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        // A null result means the call got no reply.
                        if (result == null) {
                            ToastUtils.showLongToast(LoginActivity.this, "服务器异常");
                            return;
                        }
                        // isSug gives the reply's status. Any value other than "1" is a refusal,
                        // and returnData pulls out its message for the toast.
                        if (!JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showLongToast(LoginActivity.this, JSONUtil.returnData(result));
                            return;
                        }
                        String data = JSONUtil.reData(result);
                        UserInfo userInfo = new Gson().fromJson(data, UserInfo.class);
                        Utils.setObjectToShare(LoginActivity.this, userInfo, "userKey");
                        // levelInfo is parsed on its own inside a catch. A failure there only
                        // prints the stack trace, so the stored user, the saved credentials and
                        // the navigation below still happen.
                        try {
                            APPAplication.levelInfo = new Gson().fromJson(new JSONObject(data).optString("levelInfo"), LevelInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        // commit writes synchronously, so the phone and password are stored before
                        // the next screen can use them for a silent re-login.
                        editor.putString("phone", phone).putString("vcode", vcode).commit();
                        // the second mode's users (loginType "2") get its main screen
                        startActivity(new Intent(LoginActivity.this,
                                "2".equals(userInfo.user.loginType) ? MainSheActivity.class : MainActivity.class));
                        // Finishing means Back from the main screen does not return to the login
                        // form.
                        finish();
                    }
                }, this).loginServer(phone, vcode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 with data counts. The password field is cleared so an old password is
        // not sent with the new phone.
        if (resultCode == 8 && data != null) {
            editTextPhone.setText(data.getStringExtra("phone"));
            editPw.setText("");
        }
    }
}
