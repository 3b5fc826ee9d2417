/*
 * Collects a user's identity verification: four photos (ID card front, ID card back, holding the
 * ID card, bank card) plus name, phone, ID number and bank card number. Tapping a photo slot
 * stores its number in imgFlag and opens the picker with that same number as request code.
 * onActivityResult shows a preview, Base64-encodes the image on a worker thread, then signals
 * handler, which uploads it and stores the returned URL in the field of the request code's slot.
 * Submitting needs all four URLs and the text fields, then sends everything with realNameServer.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.ImgInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/*
 * 实名认证
 **/


public class RealNameActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA_CODE = 11;
    private UserInfo userInfo;
    private ImageView l_cardZheng, l_cardFan, l_cardZheng2, l_Bank;//身份证正、反，申请人手持身份证、银行卡照

    private EditText edName, edPhone, edIdCard, edBankNO, edTui;
    private Button btnSub;

    //上传前得到照片的地址
    private ArrayList<String> imagePaths = null;
    /**
     * Slot of the most recently tapped photo (1 front, 2 back, 3 held card, 4 bank card). The
     * upload uses the picker's request code instead, which names the slot the photo was picked for.
     */
    private int imgFlag;
    /**
     * Created during construction on the main thread, so handleMessage runs there. Each message
     * uploads the encoded image in msg.obj and keeps the URL for the slot in msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int slot = msg.what;
            new Client(new Client.CallBack2() {
                @Override
                public void setResult(String result) {
                    Log.d("TAGA", "__5555_____" + result);
                    // The dialog is dismissed before any checks, so it closes on failure as well
                    // as success.
                    progressDialog.dismiss();
                    if (result == null) {
                        ToastUtils.showToast(RealNameActivity.this, "上传失败！请截图上传");
                        return;
                    }
                    // Any reply containing "ERROR" is treated as a failure. The slot's URL keeps
                    // its previous value, so a slot that never uploaded stays null and blocks
                    // submission.
                    if (result.contains("ERROR")) {
                        ToastUtils.showToast(RealNameActivity.this, "上传异常!");
                        return;
                    }
                    // Example: for slot 3 the parsed uploadUrl goes to hold_idcard_img and the
                    // other three fields are left unchanged.
                    String imgUrl = new Gson().fromJson(result, ImgInfo.class).uploadUrl;
                    switch (slot) {
                        case 1:
                            idcard_front_img = imgUrl;
                            break;
                        case 2:
                            idcard_back_img = imgUrl;
                            break;
                        case 3:
                            hold_idcard_img = imgUrl;
                            break;
                        case 4:
                            bank_card_img = imgUrl;
                            break;

                    }
                }
            }, RealNameActivity.this)
                    .uploadServer((String) msg.obj);
        }
    };

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.real_name_act);

        // Account data stored under "userKey". It pre-fills name and phone, and its is_realname
        // value is changed and stored again after a successful submission.
        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");

        l_cardZheng = (ImageView) findViewById(R.id.idcardZheng);
        l_cardFan = (ImageView) findViewById(R.id.idcardFan);
        l_cardZheng2 = (ImageView) findViewById(R.id.idcardZheng2);
        l_Bank = (ImageView) findViewById(R.id.bankImg);
        // Shown in onActivityResult and dismissed in the upload callback. Touches outside the
        // dialog do not close it while an upload runs.
        progressDialog = new ProgressDialog(this);//数据加载等待提示
        progressDialog.setMessage("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);


        edName = (EditText) findViewById(R.id.editName);
        edPhone = (EditText) findViewById(R.id.editPhone);
        edIdCard = (EditText) findViewById(R.id.editIdCard);
        edBankNO = (EditText) findViewById(R.id.editBankNO);
        edTui = (EditText) findViewById(R.id.editText2);
        btnSub = (Button) findViewById(R.id.btnSub);

        //从服务器拿到的数据
        edName.setText(userInfo.user.username);
        edPhone.setText(userInfo.user.phone);
        // The phone comes from the stored account and cannot be edited. The phone check on submit
        // only fails if the stored value is empty.
        edPhone.setEnabled(false);
        l_cardZheng.setOnClickListener(this);
        l_cardFan.setOnClickListener(this);
        l_cardZheng2.setOnClickListener(this);
        l_Bank.setOnClickListener(this);
        btnSub.setOnClickListener(this);


        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 实名认证图片上传后的地址
     */
    private String idcard_front_img, idcard_back_img, hold_idcard_img, bank_card_img;

    @Override
    public void onClick(View view) {
        // Each photo view passes the same number to imgFlag and to the request code. The request
        // code chooses the preview view and the URL field.
        switch (view.getId()) {
            case R.id.idcardZheng:
                imgFlag = 1;
                choicePhotoWrapper(1);
                break;
            case R.id.idcardFan:
                imgFlag = 2;
                choicePhotoWrapper(2);
                break;
            case R.id.idcardZheng2:
                imgFlag = 3;
                choicePhotoWrapper(3);
                break;
            case R.id.bankImg:
                imgFlag = 4;
                choicePhotoWrapper(4);
                break;
            // Photos are checked first (front, back, held card, bank card), then the text fields.
            // The first missing item shows one toast and stops the request.
            case R.id.btnSub://提交
                if (idcard_front_img == null) {
                    ToastUtils.showLongToast(this, "请上传身份证正面照片");
                    return;
                }
                if (idcard_back_img == null) {
                    ToastUtils.showLongToast(this, "请上传身份证反面照片");
                    return;
                }
                if (hold_idcard_img == null) {
                    ToastUtils.showLongToast(this, "请上传手持身份证照片");
                    return;
                }
                if (bank_card_img == null) {
                    ToastUtils.showLongToast(this, "请上传银行卡正面照片");
                    return;
                }
                // Only an exact empty string is rejected; a value made only of spaces passes.
                if (edName.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "请填写真实姓名");
                    return;
                }
                if (edPhone.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "请填写手机号");
                    return;
                }
                if (edIdCard.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "请填写身份证号");
                    return;
                }
                if (edBankNO.getText().toString().equals("")) {
                    ToastUtils.showLongToast(this, "请填写银行卡号");
                    return;
                }
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        // A null reply means no response. Otherwise the server's message is always
                        // shown, and only an isSug value of "1" counts as accepted.
                        if (result == null) {
                            ToastUtils.showToast(RealNameActivity.this, "服务器异常...");
                            return;
                        }
                        ToastUtils.showToast(JSONUtil.returnData(result), RealNameActivity.this);
                        if (JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showLongToast(RealNameActivity.this, "已经申请实名认证！审核成功后可继续操作！");
                            //更新实名状态并关闭页面
                            userInfo.user.is_realname="2";
                            Utils.setObjectToShare(RealNameActivity.this, userInfo, "userKey");
                            finish();
                        }
                    }
                }, this)
                        .realNameServer(idcard_front_img, idcard_back_img, hold_idcard_img,
                                bank_card_img, edName.getText().toString(),
                                edPhone.getText().toString(),
                                edIdCard.getText().toString(),
                                edBankNO.getText().toString());
                break;
        }
    }

    //通过框架动态获取权限
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper(int reCode) {
        // Both permissions are required because the picker can also capture a new photo with the
        // camera.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // JPEG or PNG only, at most one image, and camera capture saved through the app's file
            // provider. forResult(reCode) returns the photo slot number as requestCode.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "pro.box.com.boxfanpro.fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(reCode);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", 99, perms);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so no dialog is shown and no
        // upload starts.
        if (resultCode == RESULT_OK) {
            progressDialog.show();
            // maxSelectable(1) means index 0 is the only chosen photo.
            final List<Uri> selectedPhotos = Matisse.obtainResult(data);
            switch (requestCode) {
                case 1:
                    Log.d("qin", "---饭回地址--" + selectedPhotos.get(0));
                    l_cardZheng.setImageBitmap(Client.adjustImage(this, selectedPhotos.get(0), getWindowManager()));

                    break;
                case 2:
                    l_cardFan.setImageBitmap(Client.adjustImage(this, selectedPhotos.get(0), getWindowManager()));
                    break;
                case 3:
                    l_cardZheng2.setImageBitmap(Client.adjustImage(this, selectedPhotos.get(0), getWindowManager()));
                    break;
                case 4:
                    l_Bank.setImageBitmap(Client.adjustImage(this, selectedPhotos.get(0), getWindowManager()));
                    break;
            }
            // Encoding runs off the main thread, and the handler message brings the upload back to
            // it, carrying the slot and the encoded image, so each upload keeps its own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String base64Str = JSONUtil.getImgBase64(RealNameActivity.this, selectedPhotos.get(0), getWindowManager());
                    Log.d("TAGA", "__5555_____" + base64Str);
                    handler.obtainMessage(requestCode, base64Str).sendToTarget();//发送信息
                }
            }).start();


        }

    }
}
