/*
 * Runs the withdrawal request screen. It shows the stored user's name and balance and loads the
 * tips list and the invoice types from the server. The user picks either the first type or the
 * second; the second needs a courier tracking number and an uploaded invoice image. The user then
 * confirms a fee notice and the request is submitted. Image upload runs in order: picker result,
 * Base64 encoding on a worker thread into baseStr, a handler message back on the main thread, then
 * uploadServer, whose returned URL goes into img. After a successful submission, refAcct logs in
 * again with the saved phone and vcode to refresh the displayed balance.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import pro.box.com.boxfanpro.info.ImgInfo;
import pro.box.com.boxfanpro.info.TiInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.MyListView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TiXianActivity extends AppCompatActivity {

    private TextView txtName, txtUp, txtNum;
    private EditText editOrderNO, editText;
    /**
     * Read from shared-object storage under "userKey" and dereferenced at once in onCreate, so a
     * stored user must exist; its user.amount is the balance the submit dialog compares against.
     */
    private UserInfo userInfo;
    /**
     * Preferences file "user"; refAcct reads "phone" and "vcode" from it.
     */
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    /**
     * Base64 of the picked image, written on the worker thread in onActivityResult and read by the
     * handler after the message arrives.
     */
    private String baseStr;
    private RadioGroup radioGroup;
    private LinearLayout linearInvoice;
    private RadioButton radioNo, radioHave;
    private Button btnSure;
    private MyListView mListView;
    private List<String> listTxt;
    /**
     * Server-provided withdrawal types: index 0 backs radioNo and index 1 backs radioHave; stays
     * null until initContent gets a successful response.
     */
    private List<TiInfo.Type> typeList;
    /**
     * type and orderNo are overwritten from the checked radio button on each submit; img holds the
     * uploaded invoice URL, and the empty string means nothing has been uploaded yet.
     */
    private String type = "1", orderNo, img = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.tixian_act);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so the status bar styling is
        // limited to M and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mListView = findViewById(R.id.mListView);
        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");
        progressDialog = new ProgressDialog(TiXianActivity.this);
        progressDialog.setMessage("正在上传...");
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtName = findViewById(R.id.textView13);
        txtNum = findViewById(R.id.txtHefen);
        editOrderNO = findViewById(R.id.editOrderNO);
        editText = findViewById(R.id.editText3);
        btnSure = findViewById(R.id.btnSure);
        radioGroup = findViewById(R.id.radioG);
        linearInvoice = findViewById(R.id.idInvoice);
        radioNo = findViewById(R.id.no);
        radioHave = findViewById(R.id.have);
        txtName.setText(userInfo.user.username);
        txtNum.setText(userInfo.user.amount);
        txtUp = findViewById(R.id.txtUpload);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the trimmed amount is non-empty; numeric parsing happens later
                // in the dialog.
                if (editText.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(TiXianActivity.this, "请输入提现金额！");
                    return;
                }
                // The types come from initContent; until they have, nothing can be submitted.
                if (typeList == null) {
                    return;
                }
                // Hides the soft keyboard using the button's window token before the dialog
                // appears.
                hideSoftKeyboard(view);
                String notice = "提现须知";
                if (radioNo.isChecked()) {
                    // Reading index 0 requires initContent to have loaded at least one type; in
                    // this mode no tracking number is sent.
                    type = typeList.get(0).type;
                    orderNo = "";
                    notice = "提现须知：当选提现状态为(无发票),需缴7%税收费用,以及每笔交易1.00元手续费";
                }
                if (radioHave.isChecked()) {
                    type = typeList.get(1).type;
                    // In invoice mode both the tracking number and an uploaded image are required
                    // before the dialog is shown.
                    orderNo = editOrderNO.getText().toString().trim();
                    if (orderNo.equals("")) {
                        ToastUtils.showToast(TiXianActivity.this, "请输入发票快递单号");
                        return;
                    }
                    // img is only set by the upload callback in the handler, so this blocks
                    // submission until an upload has succeeded.
                    if (img.equals("")) {
                        ToastUtils.showToast(TiXianActivity.this, "请上传发票图片");
                        return;
                    }
                    notice = "提现须知：当选提现状态为(有发票),3点专用发票扣4%税费发放,6点专用发票全额发放,每笔交易1.00元手续费";
                }
                // Nothing is sent until the positive button is pressed; the message is the fee
                // notice chosen by the checked mode.
                new android.app.AlertDialog.Builder(TiXianActivity.this).setMessage(notice).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares the requested amount and the stored balance as floats, so both
                        // must parse; for example 50 against a balance of "120.5" submits, while
                        // 200 shows the insufficient-balance toast.
                        if (Float.parseFloat(editText.getText().toString()) <= Float.parseFloat(userInfo.user.amount)) {
                            new Client(new Client.CallBack2() {
                                @Override
                                public void setResult(String result) {
                                    Log.d("TAGA", "______提现_____" + result);
                                    // JSONUtil.isSug returning "1" is treated as success; any
                                    // other value shows the server's message from
                                    // JSONUtil.returnData.
                                    if (JSONUtil.isSug(result).equals("1")) {
                                        ToastUtils.showLongToast(TiXianActivity.this, "提现申请已经提交");
                                        // After success the balance is refreshed and the form is
                                        // reset, including img, so a later invoice-mode request
                                        // needs a new upload.
                                        refAcct();
                                        editText.setText("");
                                        editOrderNO.setText("");
                                        txtUp.setTextColor(Color.parseColor("#666666"));
                                        txtUp.setText("点击上传");
                                        img = "";
                                    } else {
                                        ToastUtils.showLongToast(TiXianActivity.this, JSONUtil.returnData(result));
                                    }
                                }
                            }, TiXianActivity.this).applyWithdraw(editText.getText().toString(), type + "",
                                    orderNo, img, System.currentTimeMillis() + "");
                        } else {
                            ToastUtils.showLongToast(TiXianActivity.this, "提现额度不足");
                        }

                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // Shows the invoice fields (tracking number and upload) only while the second option is
        // checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // IDs other than the two radio buttons leave the visibility unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.no:
                        linearInvoice.setVisibility(View.GONE);
                        break;
                    case R.id.have:
                        linearInvoice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        txtUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the one onActivityResult matches to start the upload.
                choicePhotoWrapper(0);
            }
        });

        initContent();
    }

    /**
     * 99 is the same request code passed to requestPermissions below.
     */
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper(int requestCode) {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {

            // Opens the picker for a single JPEG or PNG, with camera capture through the app's
            // file provider authority; the result returns to onActivityResult with this
            // requestCode.
            Matisse.from(TiXianActivity.this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)//使用相机
                    .captureStrategy(new CaptureStrategy(true, "pro.box.com.boxfanpro.fileprovider"))//调用相机时使用
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);

        } else {
            // Without storage and camera permissions, asks for them under code 99 with a rationale
            // message instead of opening the picker.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    99, perms);
        }

    }

    /**
     * Fetches the tips and the withdrawal types. On success it binds the tips list and labels the
     * radio buttons from typeList. A null or unsuccessful response returns silently, leaving
     * typeList null.
     */
    private void initContent() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    TiInfo tiInfo = new Gson().fromJson(result, TiInfo.class);
                    listTxt = tiInfo.tips;
                    Log.d("TAGA", listTxt.size() + "___tixian_____" + result);
                    mListView.setAdapter(new L_Adapter());
                    typeList = tiInfo.type;
                    // For example, if only one type is returned, radioNo gets its text and
                    // radioHave is hidden.
                    if (typeList.size() > 0) {
                        radioNo.setText(typeList.get(0).text);
                    } else {
                        radioNo.setVisibility(View.GONE);
                    }
                    if (typeList.size() > 1) {
                        radioHave.setText(typeList.get(1).text);
                    } else {
                        radioHave.setVisibility(View.GONE);
                    }
                }
            }
        }, this).getInvoiceType();
    }

    /**
     * Lists the tips from listTxt, one freshly inflated TextView per row; the passed-in recycled
     * view is ignored.
     */
    class L_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listTxt.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = (TextView) LayoutInflater.from(TiXianActivity.this).inflate(R.layout.ti_tips_item, null);
            textView.setText(listTxt.get(i));
            return textView;
        }
    }

    /**
     * Calls loginServer with the saved phone and vcode, stores the returned user back under
     * "userKey", and updates the displayed balance; a null or unsuccessful response changes
     * nothing.
     */
    private void refAcct() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    userInfo = new Gson().fromJson(JSONUtil.reData(result), UserInfo.class);
                    Utils.setObjectToShare(TiXianActivity.this, userInfo, "userKey");
                    txtNum.setText(userInfo.user.amount);
                }
            }
        }, this).loginServer(sharedPreferences.getString("phone", ""), sharedPreferences.getString("vcode", ""));
    }

    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; Matisse.obtainResult turns the returned intent into the
        // selected URIs.
        if (resultCode == RESULT_OK) {
            List<Uri> selectedPhotos = Matisse.obtainResult(data);
            if (requestCode == 0) {
                // only dismissed by the upload callback, so show it only when an upload starts
                progressDialog.show();
                Log.d("qin", "---饭回地址--" + selectedPhotos.get(0));
                // Base64 encoding runs off the main thread; the handler message hands control back
                // to the UI thread for the network call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        baseStr = JSONUtil.getImgBase64(TiXianActivity.this, selectedPhotos.get(0), getWindowManager());
                        Log.d("qin", "____图片2___" + baseStr);
                        // Sent only after baseStr is assigned, so the handler reads the finished
                        // string.
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread; any message uploads whatever baseStr currently holds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new Client(new Client.CallBack2() {
                @Override
                public void setResult(String result) {
                    // Dismissed first so the progress dialog closes on every outcome, including a
                    // null result.
                    progressDialog.dismiss();
                    Log.d("qin", "__图片___" + result);
                    if (result == null) {
                        ToastUtils.showToast(TiXianActivity.this, "服务器异常...");
                        return;
                    }
                    // A response containing "ERROR" counts as a failed upload; otherwise it is
                    // parsed as ImgInfo and its uploadUrl becomes img, which unlocks invoice-mode
                    // submission.
                    if (result.contains("ERROR")) {
                        ToastUtils.showToast(TiXianActivity.this, "上传异常!");
                    } else {
                        ImgInfo info = new Gson().fromJson(result, ImgInfo.class);
                        img = info.uploadUrl;
                        txtUp.setTextColor(Color.parseColor("#ee6c5d"));
                        txtUp.setText("上传成功");
                    }
                }
            }, TiXianActivity.this).uploadServer(baseStr);
        }
    };
}
