/*
 * Shows nine device counters in three rows and a panel for applying to open Huanxun. onCreateView
 * binds the views, picks which panel to show from the saved user's hxStatus, and routes every
 * counter and the apply button to this fragment's onClick. It also starts the count request and
 * builds the confirmation dialog once. The count reply fills the three rows. Tapping a counter
 * opens QianHeListAct with a status and a type code. Confirming the dialog posts the application
 * and, on success, switches the panel to its pending state without recreating the view.
 */
package pro.box.com.boxfanpro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.QianHeListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.info.DiKuInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;

public class MyPosFragment extends Fragment implements View.OnClickListener{

    //环迅申请区域
    private LinearLayout l_kai,l_shen;
    private Button btnShen;
    private TextView txtHxStatus,txtContent;
    /**
     * The Q, H and D rows each hold three counters, filled from the DiKuInfo fields prefixed qh,
     * hx and hd.
     */
    private LinearLayout l_QYi,l_QFan,l_QWei;
    private TextView txtQyi,txtQfan,txtQwei;
    private LinearLayout l_HYi,l_HFan,l_HWei;
    private TextView txtHyi,txtHfan,txtHwei;
    private LinearLayout l_DYi,l_DFan,l_DWei;
    private TextView txtDyi,txtDfan,txtDwei;
    DiKuInfo kuInfo;

    private UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.mypos_fragment,null);
        // userInfo is read from shared storage under "userKey" and its user fields are read
        // directly below, so a saved user must exist before this screen opens.
        userInfo= (UserInfo) Utils.getObjectFromShare(getActivity(),"userKey");
        l_DFan= (LinearLayout) view.findViewById(R.id.l_DFan);
        l_DWei= (LinearLayout) view.findViewById(R.id.l_DWei);
        l_DYi= (LinearLayout) view.findViewById(R.id.l_DYi);
        l_HFan= (LinearLayout) view.findViewById(R.id.l_HFan);
        l_HWei= (LinearLayout) view.findViewById(R.id.l_HWei);
        l_HYi= (LinearLayout) view.findViewById(R.id.l_HYi);
        l_QFan= (LinearLayout) view.findViewById(R.id.l_QFan);
        l_QWei= (LinearLayout) view.findViewById(R.id.l_QWei);
        l_QYi= (LinearLayout) view.findViewById(R.id.l_QYi);
        l_shen= (LinearLayout) view.findViewById(R.id.l_shen);
        l_kai= (LinearLayout) view.findViewById(R.id.l_kai);
        btnShen= (Button) view.findViewById(R.id.btnShen);
        btnShen.setOnClickListener(this);
        txtHxStatus= (TextView) view.findViewById(R.id.txtHxStatus);
        txtContent= (TextView) view.findViewById(R.id.txtContent);
        // The D and H text fields are bound to the txtHao* and txtHuan* ids and the Q fields to
        // the plain txtFan, txtWei and txtYi ids, so field names and view ids differ.
        txtDfan= (TextView) view.findViewById(R.id.txtHaoFan);
        txtDwei= (TextView) view.findViewById(R.id.txtHaoWei);
        txtDyi= (TextView) view.findViewById(R.id.txtHaoYi);
        txtHfan= (TextView) view.findViewById(R.id.txtHuanFan);
        txtHwei= (TextView) view.findViewById(R.id.txtHuanWei);
        txtHyi= (TextView) view.findViewById(R.id.txtHuanYi);
        txtQfan= (TextView) view.findViewById(R.id.txtFan);
        txtQwei= (TextView) view.findViewById(R.id.txtWei);
        txtQyi= (TextView) view.findViewById(R.id.txtYi);

        // There are three states. "2" shows the apply panel with its button. "0" shows the same
        // panel as pending, with the button hidden. Any other value shows l_kai and hides the
        // status text.
        if (userInfo.user.hxStatus.equals("2")){
            l_kai.setVisibility(View.GONE);
            l_shen.setVisibility(View.VISIBLE);
        }      else if (userInfo.user.hxStatus.equals("0")){
            //审核中
            l_kai.setVisibility(View.GONE);
            l_shen.setVisibility(View.VISIBLE);
            txtHxStatus.setText("审核中");
            btnShen.setVisibility(View.GONE);
            txtContent.setText("已申请开通环迅，请耐心等待客服电话联系您进行详细资料信息确认！");
            txtContent.setTextColor(Color.parseColor("#B26D01"));
        }else{
            l_kai.setVisibility(View.VISIBLE);
            l_shen.setVisibility(View.GONE);
            txtHxStatus.setVisibility(View.GONE);
        }

        l_QYi.setOnClickListener(this);
        l_QWei.setOnClickListener(this);
        l_QFan.setOnClickListener(this);

        l_HYi.setOnClickListener(this);
        l_HWei.setOnClickListener(this);
        l_HFan.setOnClickListener(this);

        l_DYi.setOnClickListener(this);
        l_DWei.setOnClickListener(this);
        l_DFan.setOnClickListener(this);

        initDate();

        // Built once per view and kept in the dialog field so that both buttons and onClick can
        // reach it. The buttons dismiss it through MyPosFragment.this because the listener's own
        // dialog parameter shadows the field.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("环迅审核")
                .setMessage("确定要申请环迅吗？")
                //设置对话框的按钮
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The real-name status is checked before the request is sent, so an
                        // unverified user posts no application and only sees the prompt.
                        if (userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)){
                            ToastUtils.alertDialog("请实名认证后继续操作",getActivity());
                            return;
                        }else if (userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
                            ToastUtils.showToast("实名认证审核中...",getActivity());
                            return;
                        }

                        // The application code is the user's up_code with an "H" prefix; for
                        // example, up_code "1024" is sent as "H1024".
                        new Client(new Client.CallBack2() {
                            @Override
                            public void setResult(String s) {
                                Log.d("ming",String.valueOf(s));
                                if (s==null){
                                    ToastUtils.showToast(getActivity(),"服务器异常");
                                } else if (JSONUtil.isSug(s).equals("1")){
                                    //成功
                                    l_kai.setVisibility(View.GONE);
                                    l_shen.setVisibility(View.VISIBLE);
                                    txtHxStatus.setText("审核中");
                                    btnShen.setVisibility(View.GONE);
                                    txtContent.setText("已申请开通环迅，请耐心等待客服电话联系您进行详细资料信息确认！");
                                    txtContent.setTextColor(Color.parseColor("#B26D01"));
                                }else{
                                    // Any other reply is shown as a toast with the text
                                    // JSONUtil.returnData extracts from it.
                                    ToastUtils.showToast(getActivity(),JSONUtil.returnData(s));
                                }
                            }
                        },getActivity()).postHuanxun("H" + userInfo.user.up_code);

                        // Closes the dialog right after the request is sent, without waiting for
                        // the reply; the result shows up later on the panel or as a toast.
                        MyPosFragment.this.dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消按钮要做的响应方法
                        MyPosFragment.this.dialog.dismiss();
                    }
                }) .create();

        return view;
    }
    /**
     * Assigned in onCreateView, the same method that wires the apply button, so it is set before
     * that button's click reaches onClick.
     */
    AlertDialog dialog;
    /**
     * A null reply, or a code other than "1", leaves the counters showing their layout text. Each
     * count is joined with "" so that setText gets a string.
     */
    private void initDate() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {

                if (s==null){
                    return;
                }
                Gson gson=new Gson();
                // This reply is parsed raw, with no JSONUtil unwrapping.
                kuInfo=gson.fromJson(s,DiKuInfo.class);
                if (kuInfo.code.equals("1")){
                    txtDfan.setText(""+kuInfo.hdCashbackCount);
                    txtDwei.setText(""+kuInfo.hdNotActiveCount);
                    txtDyi.setText(""+kuInfo.hdActiveCount);

                    txtHfan.setText(""+kuInfo.hxCashbackCount);
                    txtHwei.setText(""+kuInfo.hxNotActiveCount);
                    txtHyi.setText(""+kuInfo.hxActiveCount);

                    txtQfan.setText(""+kuInfo.qhCashbackCount);
                    txtQwei.setText(""+kuInfo.qhNotActiveCount);
                    txtQyi.setText(""+kuInfo.qhActiveCount);

                }
            }
        },getActivity()).getDituiServer();
    }

    @Override
    public void onClick(View v) {
        // Status codes are 1 for the Yi counters, 2 for Fan and 0 for Wei. Type codes are 2 for
        // the Q row, 1 for H and 3 for D. For example, tapping l_HFan calls intentList(2,1).
        switch (v.getId()){

            case R.id.l_QYi:
                intentList(1,2);
                break;

            case R.id.l_QFan:
                intentList(2,2);
                break;

            case R.id.l_QWei:
                intentList(0,2);
                break;

            case R.id.l_HFan:
                intentList(2,1);
                break;

            case R.id.l_HYi:
                intentList(1,1);
                break;

            case R.id.l_HWei:
                intentList(0,1);
                break;


            case R.id.l_DFan:
                intentList(2,3);
                break;

            case R.id.l_DYi:
                intentList(1,3);
                break;

            case R.id.l_DWei:
                intentList(0,3);
                break;
        //按钮申请开通环迅
            case R.id.btnShen:
                dialog.show();
                break;

        }
    }

    /**
     * Both codes go to QianHeListAct as the int extras "status" and "type"; nothing else is
     * passed.
     */
    private void intentList(int status,int type){
        Intent intent=new Intent();
        intent.setClass(getActivity(), QianHeListAct.class);
        intent.putExtra("status",status);
        intent.putExtra("type",type);
        startActivity(intent);

    }
}
