/*
 * Lets the user edit the bank card bound to their account. The card number is prefilled from the
 * user object saved in shared storage, and the bank name is fetched from the server. An optional
 * card photo is picked with Matisse, converted to Base64 on a worker thread and uploaded, and the
 * returned URL is kept in img. The confirm button sends card number, bank name, phone and that URL
 * to updateBank. The picker, onActivityResult and the handler form one chain: request code 0 goes
 * out with the picker and must come back to start the Base64 conversion, whose completion message
 * starts the upload.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import pro.box.com.boxfanpro.info.ImgInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UpBankActivity extends AppCompatActivity {

    private EditText editBankNo, editBankName, editBankPhone;
    private TextView txtUp;
    private Button btnSure;
    private ProgressDialog progressDialog;
    /**
     * Base64 text of the chosen photo, written by the worker thread in onActivityResult and read
     * by the handler only after that thread sends its message.
     */
    private String baseStr;
    private UserInfo userInfo;
    /**
     * URL of the uploaded photo. It stays empty until an upload succeeds, so confirming without a
     * photo sends an empty string to updateBank.
     */
    private String img="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.up_bank_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变状态栏的颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);
        editBankNo = findViewById(R.id.editBankNO);
        editBankName = findViewById(R.id.editBankName);
        editBankPhone = findViewById(R.id.editBankPhone);
        txtUp = findViewById(R.id.txtUpload);
        btnSure = findViewById(R.id.btnSure);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read from shared storage under "userKey". The lines below dereference userInfo.user at
        // once, so a saved user must exist before this screen opens.
        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");
        editBankNo.setText(userInfo.user.bank_card_no);
        editBankNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAGA","------长度-----"+s);
                // Each edit that leaves more than five characters starts a new bank-name request,
                // so typing a 16-digit number one digit at a time fires eleven of them (lengths 6
                // through 16).
                if (s.length()>5){
                    initBaneName();
                }
            }
        });
        txtUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoWrapper(0);
            }
        });

        // Fetches the bank name once on open, for the prefilled card number.
        initBaneName();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        if (result==null){
                            ToastUtils.showToast(UpBankActivity.this,"服务器开小差啦！");
                            return;
                        }
                        // Only a status of "1" shows success and closes the screen; any other
                        // status leaves the form open with no message.
                        if (JSONUtil.isSug(result).equals("1")){
                            ToastUtils.showToast(UpBankActivity.this,"更新成功");
                            finish();
                        }
                    }
                },UpBankActivity.this).updateBank(editBankNo.getText().toString().trim(),
                        editBankName.getText().toString().trim(),
                        editBankPhone.getText().toString().trim(),img,null,null,null);
            }
        });
    }

    /**
     * Opens the Matisse picker for a single JPEG or PNG, with camera capture through the app's
     * file provider, once storage and camera permissions are held. Otherwise it asks for them
     * under code 99, the same code the annotation ties to this method. The requestCode passed here
     * is the one onActivityResult checks.
     */
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper(int requestCode) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(true, "pro.box.com.boxfanpro.fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    99, perms);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks are ignored because the result is read only for RESULT_OK. With
        // maxSelectable(1), index 0 is the single chosen photo.
        if (resultCode == RESULT_OK) {
            final List<Uri> selectedPhotos = Matisse.obtainResult(data);
            if (requestCode == 0) {
                progressDialog.show();
                Log.d("qin", "---饭回地址--" + selectedPhotos.get(0));
                // Base64 encoding of the image runs off the main thread. The progress dialog shown
                // above stays up until the upload callback dismisses it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        baseStr = JSONUtil.getImgBase64(UpBankActivity.this,
                                selectedPhotos.get(0), getWindowManager());
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }
    }

    /**
     * Created on the main thread, so the upload and every UI update it triggers run there even
     * though the message comes from the worker thread. Any message starts an upload of the current
     * baseStr.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new Client(new Client.CallBack2() {
                @Override
                public void setResult(String result) {
                    progressDialog.dismiss();
                    if (result==null){
                        ToastUtils.showToast(UpBankActivity.this,"服务器异常...");
                        return;
                    }
                    // A response containing "ERROR" counts as a failed upload. Anything else is
                    // parsed as ImgInfo, and its uploadUrl replaces img.
                    if (result.contains("ERROR")) {
                        ToastUtils.showToast(UpBankActivity.this, "上传异常!");
                    } else {
                        ImgInfo imgInfo = new Gson().fromJson(result,ImgInfo.class);
                        img = imgInfo.uploadUrl;
                        txtUp.setTextColor(Color.parseColor("#ee6c5d"));
                        txtUp.setText("上传成功");
                    }
                }
            }, UpBankActivity.this).uploadServer(baseStr);
        }
    };

    /**
     * Asks the server for the bank name of the card number now in editBankNo. Status "1" fills the
     * name field from the reply, and any other status writes a fixed placeholder text.
     */
    private void initBaneName(){
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA","___银行名称____"+result);
                if (result==null){
                    ToastUtils.showToast(UpBankActivity.this,"服务器开小差啦！");
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")){
                    editBankName.setText(JSONUtil.getBankName(result));
                }else {
                    editBankName.setText("无对应银行");
                }
            }
        },this).getBankName(editBankNo.getText().toString().trim());
    }
}
