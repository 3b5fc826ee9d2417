/*
 * Collects front and back bank-card photos for the SociaInfo received from the previous
 * screen, uploads each and stores the returned URLs before moving on to AgreementAct. Tapping a
 * photo slot records it in imgFlag and opens the Matisse picker with the slot as request code.
 * onActivityResult previews the image and encodes it to Base64 on a worker thread into base64Str,
 * then signals handler with the request code. The handler uploads it and writes the returned URL
 * into bankZheng or bankFan according to that code. Submitting is allowed only after both fields
 * are set.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import pro.box.com.boxfanpro.info.ImgInfo;
import pro.box.com.boxfanpro.info.SociaInfo;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

//身份证和银行选择页面
public class SocialIdBankAct extends AppCompatActivity {
    private SociaInfo sociaInfo;
    private ImageView imgZheng, imgFan;
    /**
     * Slot of the most recent tap: 0 none yet, 1 front, 2 back.
     */
    private int imgFlag = 0;
    /**
     * Written by the encoding thread and read by handler only after that thread has sent its
     * message.
     */
    private String base64Str;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.social_bank_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(SocialIdBankAct.this);
        // Read back from the extra the previous screen stored under the key sociaInfo.
        sociaInfo = (SociaInfo) getIntent().getSerializableExtra("sociaInfo");
        imgZheng = (ImageView) findViewById(R.id.imgZheng);
        imgFan = (ImageView) findViewById(R.id.imgFan);
        // Shown when a photo comes back and dismissed only in the upload callback; touching
        // outside does not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bankZheng and bankFan are set only by a successful upload reply, so these checks
                // also catch uploads that failed or are still running.
                if (sociaInfo.bankZheng == null) {
                    Toast.makeText(SocialIdBankAct.this, "请上传银行卡正面照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sociaInfo.bankFan == null) {
                    Toast.makeText(SocialIdBankAct.this, "请上传银行卡反面照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("sociaInfo", sociaInfo);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(SocialIdBankAct.this, AgreementAct.class);
                startActivity(intent);

            }
        });
        imgZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFlag = 1;
                choicePhotoWrapper(1);
            }
        });
        imgFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFlag = 2;
                choicePhotoWrapper(2);
            }
        });
    }

    //选择照片
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper(int requestCode) {
        // Matisse opens only when both storage and camera permissions are held; otherwise
        // EasyPermissions asks for them with request code 99, the same code as the annotation.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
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
                    .forResult(requestCode);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", 99, perms);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without showing the dialog or starting an upload.
        if (resultCode == RESULT_OK) {
            progressDialog.show();
            // maxSelectable(1) limits the choice to one image, so only the first Uri is used
            // below.
            final List<Uri> mSelected = Matisse.obtainResult(data);
            switch (requestCode) {
                case 1:
                    Log.d("qin", "---饭回地址--" + mSelected.get(0));
                    imgZheng.setImageURI(mSelected.get(0));
                    break;
                case 2:
                    imgFan.setImageURI(mSelected.get(0));
                    break;
                default:
                    break;
            }
            // Encoding runs off the main thread; the result goes back through handler instead of
            // being used here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    base64Str = JSONUtil.getImgBase64(SocialIdBankAct.this, mSelected.get(0), getWindowManager());
                    Log.d("TAGA", "__5555_____" + base64Str);
                    handler.sendEmptyMessage(requestCode);
                }
            }).start();
        }
    }


    /**
     * Created as a field during construction on the main thread, so handleMessage runs there; any
     * message starts an upload of the current base64Str for the slot in its what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int slot = msg.what;
            new Client(new Client.CallBack2() {
                @Override
                public void setResult(String response) {
                    progressDialog.dismiss();
                    // A null reply or one containing ERROR leaves both URL fields untouched, so
                    // that slot stays unset and submit keeps refusing.
                    if (response == null) {
                        ToastUtils.showToast(SocialIdBankAct.this, "上传失败！请截图上传");
                        return;
                    }
                    if (response.contains("ERROR")) {
                        ToastUtils.showToast(SocialIdBankAct.this, "上传异常!");
                        return;
                    }
                    Gson gson = new Gson();
                    ImgInfo img = gson.fromJson(response, ImgInfo.class);
                    String uploadUrl = img.uploadUrl;
                    Log.d("TAGA", "_____123____" + sociaInfo);
                    // The slot the photo was picked for chooses which field receives the URL.
                    switch (slot) {
                        case 1:
                            sociaInfo.bankZheng = uploadUrl;
                            break;
                        case 2:
                            sociaInfo.bankFan = uploadUrl;
                            break;
                    }
                }
            }, SocialIdBankAct.this).uploadServer(base64Str);
        }
    };

}
