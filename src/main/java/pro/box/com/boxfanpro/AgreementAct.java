/*
 * Collects a drawn signature, renders the agreement screen to a one-page PDF, uploads it, then
 * submits the insurance record with the uploaded file's address. Tapping the signature image opens
 * ComViewAct for a result; onActivityResult shows the returned image and sets isQian, which the
 * submit button checks first. Submit draws the ScrollView onto a PdfDocument page, writes it to
 * external storage and calls uploadFile. A successful upload hands the returned uploadUrl to
 * postInfo, which stores it on sociaInfo and sends the record through Client.addInsure. One
 * ProgressDialog spans both network steps.
 */
package pro.box.com.boxfanpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pro.box.com.boxfanpro.info.SociaInfo;
import pro.box.com.boxfanpro.info.VedioInfo;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;

/**
 * 协议
 */

public class AgreementAct extends AppCompatActivity {
    /**
     * Record passed in by the launching Intent under "sociaInfo"; postInfo writes the uploaded PDF
     * address into its otherUrl before submitting it.
     */
    private SociaInfo sociaInfo;
    private ImageView img;
    /**
     * Stays false until a request-98 result carries data; the submit handler stops with a toast
     * while it is false.
     */
    private boolean isQian;
    /**
     * Created on each submit; dismissed on an IOException while writing, on upload failure, or in
     * the postInfo callback.
     */
    private ProgressDialog progressDialog;
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.agreement_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(this);
        // Read from shared storage under "userKey"; uploadFile sends userInfo.user.uid with the
        // PDF.
        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");
        sociaInfo = (SociaInfo) getIntent().getSerializableExtra("sociaInfo");
        img = ((ImageView) findViewById(R.id.imgQian));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AgreementAct.this, ComViewAct.class);
                // Request code 98 is the one onActivityResult matches to load the signature image.
                startActivityForResult(intent, 98);

            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isQian) {
                    ToastUtils.showToast(AgreementAct.this, "请先签名再继续");
                    return;
                }
                // Not cancelable, so it stays up until one of the failure paths or the submit
                // callback dismisses it.
                progressDialog = new ProgressDialog(AgreementAct.this);
                progressDialog.setTitle(null);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("上传中...");
                progressDialog.show();

                ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                PdfDocument document = new PdfDocument();
                //每创建一个PdfDocument.Page对象就相当于创建了一个PDF的一页；
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(scrollView.getMeasuredWidth(), Math.max(scrollView.getMeasuredHeight(), scrollView.getChildAt(0).getMeasuredHeight()), 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                //把布局绘制到Canvas页面
                scrollView.draw(page.getCanvas());
                //结束Page
                document.finishPage(page);
                String PDF_PATH = Environment.getExternalStorageDirectory() + File.separator + "table.pdf";
                File filePath = new File(PDF_PATH);
                // Any earlier file at the same path is removed before the new document is written
                // there.
                if (filePath.exists()) {
                    filePath.delete();
                }
                //把Page写到PDF文档指定的路径下；
                try {
                    FileOutputStream out = new FileOutputStream(filePath);
                    document.writeTo(out);
                    out.close();
                    // Called only after writeTo returns, so the upload reads the finished file.
                    uploadFile(PDF_PATH);
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no returned Intent, for example when the signature screen is left without a result,
        // the image and isQian stay as they were.
        if (requestCode == 98 && data != null) {
            Bundle extra = data.getExtras();
            Uri signUri = extra.getParcelable("filePath");
            img.setImageURI(signUri);
            isQian = true;
        }
    }

    /**
     * Posts the PDF at path as multipart field "pdf" together with the user's uid to
     * Client.file_post; the response handler continues the flow through postInfo.
     */
    public void uploadFile(String path) {
        String file_post = Client.file_post;
        Log.d("TAGA", path + "__上传1212成功___" + file_post);
        AsyncHttpClient client = new AsyncHttpClient();
        // Both socket and connection timeouts are 60000 ms, i.e. one minute each.
        client.getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
        client.getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);

        RequestParams params = new RequestParams();
        try {
            // Putting a File throws FileNotFoundException when it does not exist, which lands in
            // the catch below before any request is sent.
            params.put("pdf", new File(path));
            params.put("uid", userInfo.user.uid);
            client.post(file_post, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.i("ck", "上传-----");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String s = new String(responseBody);
                    Log.d("TAGA", "__上传成功___" + s);
                    Toast.makeText(AgreementAct.this, "上传成功！", Toast.LENGTH_SHORT).show();
                    // The response body is parsed as a VedioInfo only to read uploadUrl, which
                    // becomes sociaInfo.otherUrl.
                    VedioInfo videoInfo = new Gson().fromJson(s, VedioInfo.class);
                    postInfo(videoInfo.uploadUrl);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                    Toast.makeText(AgreementAct.this, "上传失败！", Toast.LENGTH_SHORT).show();
                }

            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(AgreementAct.this, "上传文件不存在！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final step of submit: stores otherUrl on sociaInfo, sends it with addInsure, and dismisses
     * the dialog when the callback arrives.
     */
    private void postInfo(String otherUrl) {
        Log.d("TAGA", sociaInfo + "______" + otherUrl);
        sociaInfo.otherUrl = otherUrl;
        Log.d("TAGA", "____sociaInfo__" + new Gson().toJson(sociaInfo));
        Client client = new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "__提交____" + result);
                progressDialog.dismiss();
                // A null result is treated as a failed submit; otherwise only an isSug value of
                // "1" shows the returned message and opens MainSheActivity, and any other value
                // just closes the dialog.
                if (result == null) {
                    ToastUtils.showToast(AgreementAct.this, "提交失败");
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    ToastUtils.showToast(AgreementAct.this, JSONUtil.returnData(result));
                    Intent intent = new Intent();
                    intent.setClass(AgreementAct.this, MainSheActivity.class);
                    startActivity(intent);
                }
            }
        }, this);
        client.addInsure(sociaInfo);
    }
}
