/*
 * Lets the user transfer an amount to a chosen contact. The contact comes back from GetAccountAct
 * through onActivityResult into kuInfo. The submit button checks the amount and kuInfo, then shows
 * a confirmation popup whose confirm button opens a CusPopuWinView. That view reports its entered
 * text through the TextCallback getTextValue, which sends the transfer through
 * Client.accountServer and opens AccountResultAct on success. kuInfo, the amount field and
 * cusPopuWinView are shared across these steps, so the order pick, enter, submit, confirm must
 * hold.
 */
package pro.box.com.boxfanpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.CusPopuWinView;

/**
 * 转账
 */
public class AccountsAct extends AppCompatActivity implements View.OnClickListener, CusPopuWinView.TextCallback {
    private TextView txtAcc, txtAccList;
    private EditText editAcount;
    private Button btnSub;
    PopupWindow popupWindow;
    /**
     * Contact chosen in GetAccountAct; it stays null until a pick returns, and submission is
     * blocked while it is null.
     */
    KuTeamInfo.Data kuInfo;
    /**
     * Created anew on each confirm and dismissed from getTextValue after a successful reply.
     */
    CusPopuWinView cusPopuWinView;
    private ImageView addUserIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.accounts_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//使状态栏透明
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
        txtAcc = (TextView) findViewById(R.id.textView53);
        txtAccList = (TextView) findViewById(R.id.textView37);
        addUserIcon = (ImageView) findViewById(R.id.imageView19);
        btnSub = (Button) findViewById(R.id.btnSub);
        editAcount = (EditText) findViewById(R.id.editacc);
        addUserIcon.setOnClickListener(this);
        btnSub.setOnClickListener(this);
        txtAccList.setOnClickListener(this);
        txtAcc.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the contact label and the add icon open the same picker with request code 0,
            // which onActivityResult matches.
            case R.id.textView53:
                Intent intent = new Intent();
                intent.setClass(this, GetAccountAct.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.imageView19:
                intent = new Intent();
                intent.setClass(this, GetAccountAct.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.textView37:
                intent = new Intent();
                intent.setClass(this, AccountListAct.class);
                startActivity(intent);
                break;
            case R.id.btnSub:
                // The digit check runs first, so parseFloat never sees an empty string or a lone
                // "."; amounts of zero or below, e.g. 0 or -5, are rejected.
                if (!editAcount.getText().toString().matches(".*\\d.*") || Float.parseFloat(editAcount.getText().toString()) <= 0) {
                    ToastUtils.showToast(this, "金额不正确");
                    return;
                }
                if (kuInfo == null) {
                    ToastUtils.showToast(this, "请选择联系人");
                    return;
                }
                // The keyboard is hidden before the popup so it does not cover the confirmation.
                hideInput();
                bottomwindow(btnSub);
                break;
        }
    }

    /**
     * peekDecorView returns null when the decor view has not been created yet, in which case there
     * is no window token to hide the keyboard from.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void bottomwindow(View view) {

        // Returns early while a popup is already showing, so repeated taps do not stack windows.
        if (this.popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {

            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.account_pop, null);

            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView txtName = (TextView) layout.findViewById(R.id.txtName);
            // kuInfo is non-null here because onClick checks it before calling this method.
            txtName.setText("转账目标：" + kuInfo.username);
            TextView txtM = (TextView) layout.findViewById(R.id.textView56);
            txtM.setText("¥" + editAcount.getText().toString());

            View img = layout.findViewById(R.id.imageView20);
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            this.popupWindow.setFocusable(true);
            // A background drawable is set so the focusable popup can be dismissed by an outside
            // touch or the back key.
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // Anchored at the bottom left with a y offset of minus the button's screen top; the
            // same offset is reused for the CusPopuWinView.
            this.popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

            layout.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The confirmation popup closes before the CusPopuWinView opens, so only one
                    // of them is on screen.
                    popupWindow.dismiss();
                    cusPopuWinView = new CusPopuWinView(AccountsAct.this);
                    cusPopuWinView.setFocusable(true);
                    cusPopuWinView.setBackgroundDrawable(new BitmapDrawable());
                    cusPopuWinView.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // data is null when the picker closes without a result, and the earlier kuInfo is then
            // kept; resultCode is not checked.
            if (data == null) {
                return;
            }
            // The picker returns the contact as a Serializable extra under the key info.
            kuInfo = (KuTeamInfo.Data) data.getSerializableExtra("info");
            txtAcc.setText(kuInfo.username + "-" + kuInfo.phone);

        }
    }

    @Override
    public void getTextValue(String value) {
        // value is the text from CusPopuWinView; it goes to accountServer together with the
        // recipient uid, the amount text and the current time in milliseconds as a string.
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                // A null result is a network failure: it is reported and the input popup stays open.
                if (result == null) {
                    ToastUtils.showLongToast(AccountsAct.this, "请检查网络!");
                    return;
                }
                Log.d("tag", result);
                // JSONUtil.isSug returning 1 counts as success; any other reply shows
                // JSONUtil.returnData of it as a toast and leaves the input popup open.
                if (JSONUtil.isSug(result).equals("1")) {
                    cusPopuWinView.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("name", kuInfo.username);
                    intent.setClass(AccountsAct.this, AccountResultAct.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showLongToast(AccountsAct.this, JSONUtil.returnData(result));
                }
            }
        }, AccountsAct.this).accountServer(kuInfo.uid, editAcount.getText().toString(), value, "" + System.currentTimeMillis());
    }
}
