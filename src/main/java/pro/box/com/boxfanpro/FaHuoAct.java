/*
 * A shipment form for one recipient, taken from the "info" extra. It collects a POS type, a list
 * of SN numbers, courier details and an address, then submits them with Client.postGoodsInfo. SNs
 * live in the static APPAplication.snList. The scanner screen and the manual-entry dialog both add
 * to it, and onRestart refreshes the list view and count when returning from the scanner. The type
 * code ("1", "2" or "3") is derived from the chosen label and must be set before scanning, manual
 * entry or submitting. A successful submit clears the shared list.
 */
package pro.box.com.boxfanpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.APPAplication;

public class FaHuoAct extends AppCompatActivity {

    public static int SCAN_FLAG = 866;
    private TextView txtName, txtPhone, txtNum, txtType;
    private EditText editNum, editComName, editAdr;
    private ListView mListview;
    private Button btnSub;
    /**
     * The recipient. Its username and phone fill the header, and its uid is sent on submit; the
     * "info" extra must be present.
     */
    private KuTeamInfo.Data data;
    private ImageView imgScan;
    FaDapter faDapter;
    private AlertDialog alertDialog;
    /**
     * Stays null until a type is chosen. Scan, manual add and submit all check it first.
     */
    private String type;
    private String typeName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fahuo_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        typeName = getIntent().getStringExtra("typeName");
        data = (KuTeamInfo.Data) getIntent().getSerializableExtra("info");
        imgScan = (ImageView) findViewById(R.id.imgScan);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtNum = (TextView) findViewById(R.id.txtNum);
        txtType = (TextView) findViewById(R.id.txtType);
        editNum = (EditText) findViewById(R.id.editKuaidi);
        editComName = (EditText) findViewById(R.id.editKuaiType);
        editAdr = (EditText) findViewById(R.id.editAdr);
        mListview = (ListView) findViewById(R.id.mListview);
        btnSub = (Button) findViewById(R.id.btnSub);

        txtName.setText(data.username);
        txtPhone.setText(data.phone);
        // snList is static, so it may already hold SNs added before this screen opened.
        txtNum.setText("" + APPAplication.snList.size());
        // When a type label arrives from the previous screen, the type is fixed and the selector
        // is disabled. "钱盒" gives "2", "好哒" gives "3", and anything else gives "1".
        if (typeName != null){
            if (typeName.equals("钱盒"))
                type = "2";
            else if (typeName.equals("好哒") )
                type = "3";
            else
                type = "1";
            txtType.setEnabled(false);
            txtType.setText(typeName);
        }else{
            txtType.setText("请选择POS类型");
            txtType.setEnabled(true);
        }

        txtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleAlertDialog(v);
            }
        });

        // Opens the manual SN entry dialog.
        findViewById(R.id.textView37).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null){
                    ToastUtils.showLongToast(FaHuoAct.this,"请先选择POS类型");
                    return;
                }
                dialogShow2();
            }


        });
        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null){
                    ToastUtils.showLongToast(FaHuoAct.this,"请先选择POS类型");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(FaHuoAct.this, TestScanActivity.class);
                // The scanner adds its results to snList rather than returning them through
                // onActivityResult. onRestart picks them up.
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        faDapter = new FaDapter();
        mListview.setAdapter(faDapter);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null){
                    Toast.makeText(FaHuoAct.this,"请选择POS类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is posted with an empty SN list.
                if (APPAplication.snList.size() == 0) {
                    Toast.makeText(FaHuoAct.this, "请点击右上角扫码录入机器", Toast.LENGTH_SHORT).show();
                    return;
                }
                // initListToJson runs again for the post; both calls read the same snList and give
                // the same JSON.
                Log.d("qin", "_______post_____" + initListToJson());
                // The count argument is txtNum's text. Every path that changes snList keeps it
                // equal to the list size.
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String s) {
                        Log.d("qin", "_______post22_____" + s);
                        if (s == null)
                            return;
                        // On success the shared list is cleared so the next shipment starts empty,
                        // and then the screen closes. On failure the list is kept for a retry.
                        if (JSONUtil.isSug(s).equals("1")) {
                            APPAplication.snList.clear();
                            faDapter.notifyDataSetChanged();
                            txtNum.setText("" + APPAplication.snList.size());
                            Toast.makeText(FaHuoAct.this, "已成功发货", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FaHuoAct.this, JSONUtil.returnData(s), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, FaHuoAct.this).postGoodsInfo(data.uid, editComName.getText().toString(),
                        editNum.getText().toString(), editAdr.getText().toString(), txtNum.getText().toString(),
                        initListToJson(),type);
            }
        });
    }

    public void showSingleAlertDialog(View view) {
        // Index 0 is shown pre-checked, but the listener only runs on a tap. Dismissing without
        // tapping leaves type unchanged.
        final String[] items = {"钱盒", "环迅", "好哒"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("请选择POS类型");  //设置标题

        //参数1：填写要显示的内容数组；参数2：默认选项（即默认被选中的项，0代表第一个项被选中，-1代表没有被选中）；参数3：点击事件监听器
        alertBuilder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(FaHuoAct.this, items[which], Toast.LENGTH_SHORT).show();
                txtType.setText(items[which]);
                // Uses the same label-to-code mapping as the fixed-type path in onCreate.
                if (items[which].equals("钱盒")){
                    type = "2";
                }else if (items[which].equals("好哒")){
                    type = "3";
                }else{
                    type = "1";
                }
                // alertDialog is reassigned on every call, so this always dismisses the dialog
                // shown last.
                alertDialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Serializes snList in order as a JSON array of single-key objects. For example, SNs A and B
     * give [{"snNo":"A"},{"snNo":"B"}], and an empty list gives [].
     */
    private String initListToJson() {
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> maplist = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < APPAplication.snList.size(); i++) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("snNo", APPAplication.snList.get(i));
            maplist.add(maps);
        }
        Gson gson = new Gson();
        return gson.toJson(maplist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The custom view is set after show() on the dialog's window. Clearing the two focus flags
     * lets the EditText take focus so the soft keyboard can appear. The dialog stays open after
     * each add so several SNs can be entered in a row.
     */
    private void dialogShow2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(FaHuoAct.this).inflate(R.layout.fahuo_dialog, null);
        final EditText content = (EditText) view.findViewById(R.id.txtMsg);
        final TextView txtSN = (TextView) view.findViewById(R.id.txtSN);
        Button btnSure = (Button) view.findViewById(R.id.dialog_btn_sure);
        Button btnCancle = (Button) view.findViewById(R.id.dialog_btn_cancel);


        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field also clears any earlier status message.
                if (content.getText().toString().equals("")) {
                    txtSN.setText("");
                }
            }
        });

        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setContentView(view);


        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sn = content.getText().toString();
                if (sn.equals("")) {
                    ToastUtils.showToast(FaHuoAct.this, "请输入SN");
                    return;
                }
                // An SN already in the list is rejected locally without a server call.
                if (isHaveLoc(sn)) {
                    txtSN.setTextColor(Color.parseColor("#ff5151"));
                    txtSN.setText("已经录入过啦！");
                } else {
                    // The server validates the SN for the current type. Only a "1" status adds it
                    // to the list and updates the list view and count; otherwise the server's
                    // message is shown under the field.
                    new Client(new Client.CallBack2() {
                        @Override
                        public void setResult(String s) {
                            Log.d("fei", "__222____" + s);
                            if (JSONUtil.isSug(s).equals("1")) {
                                APPAplication.snList.add(sn);
                                ToastUtils.showToast(FaHuoAct.this, "添加成功!");
                                faDapter.notifyDataSetChanged();
                                txtNum.setText("" + APPAplication.snList.size());
                            } else {
                                txtSN.setTextColor(Color.parseColor("#ff5151"));
                                txtSN.setText(JSONUtil.returnData(s));
                            }
                        }
                    }, FaHuoAct.this).checkSNServer(sn,type);
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A linear scan using exact, case-sensitive string equality.
     */
    static boolean isHaveLoc(String sn) {
        boolean isHave = false;
        for (int i = 0; i < APPAplication.snList.size(); i++) {
            Log.d("fei", APPAplication.snList.get(i) + "________!!!______" + sn);
            if (APPAplication.snList.get(i).equals(sn))
                isHave = true;
        }
        return isHave;
    }

    public void setText() {
        txtNum.setText("" + APPAplication.snList.size());
    }

    @Override
    protected void onRestart() {
        // Refreshes the list and count after returning from the scanner, which may have added SNs.
        faDapter.notifyDataSetChanged();
        txtNum.setText("" + APPAplication.snList.size());
        super.onRestart();
    }

    /**
     * Reads snList directly, so any change to the list must be followed by notifyDataSetChanged.
     */
    public class FaDapter extends BaseAdapter {

        @Override
        public int getCount() {
            return APPAplication.snList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(FaHuoAct.this).inflate(R.layout.fahuo_itme, null);
            TextView txtXu = (TextView) view.findViewById(R.id.txtXu);
            TextView txtNO = (TextView) view.findViewById(R.id.txtNO);
            ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            // Rows are numbered from 1.
            txtXu.setText("" + (position + 1));
            txtNO.setText(APPAplication.snList.get(position));

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured for this row. This is consistent because
                    // notifyDataSetChanged rebuilds every row with fresh positions, and setText
                    // then updates the count.
                    APPAplication.snList.remove(position);
                    FaDapter.this.notifyDataSetChanged();
                    Log.d("num", APPAplication.snList.size() + "---------");
                    setText();
                }
            });
            return view;
        }
    }
}
