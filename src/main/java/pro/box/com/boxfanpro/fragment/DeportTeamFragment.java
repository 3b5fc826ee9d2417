/*
 * Shows stock counts from the server and links to stock-related screens. onCreateView binds the
 * views, wires three rows to DeportListAct with a type extra, and wires one button to
 * TeamSerachActivity and another to TiHuoAct. It then calls initDate, which requests stock through
 * Client. When the reply's code is "1", the callback fills the total count, the sent count and
 * three per-category counts. The views must be bound before initDate runs, because the callback
 * writes to them directly.
 */
package pro.box.com.boxfanpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.DeportListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.TeamSerachActivity;
import pro.box.com.boxfanpro.TiHuoAct;
import pro.box.com.boxfanpro.info.KuInfo;
import pro.box.com.boxfanpro.util.Client;

public class DeportTeamFragment extends Fragment {
    private TextView txtKu; //库存
    private TextView txtKuFa;//已发数量
    private Button btnTi;
    private Button btnFa;
    /**
     * Holds the last parsed stock reply; it is replaced on every non-null callback.
     */
    KuInfo kuInfo;
    private TextView txtQian;
    private TextView txtHuan;
    private TextView txtHao;
    private RelativeLayout r_qian;
    private RelativeLayout r_huan;
    private RelativeLayout r_hao;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deport_team_fragment, null);
        txtKu = (TextView) view.findViewById(R.id.txtKu);
        txtKuFa = (TextView) view.findViewById(R.id.txtNumFa);
        txtQian = (TextView) view.findViewById(R.id.qianhe);
        txtHuan = (TextView) view.findViewById(R.id.huanxun);
        txtHao = (TextView) view.findViewById(R.id.haoda);
        btnTi = (Button) view.findViewById(R.id.btnTihuo);
        btnFa = (Button) view.findViewById(R.id.btnfahuo);

        r_qian=(RelativeLayout)view.findViewById(R.id.r_qian);
        r_huan=(RelativeLayout)view.findViewById(R.id.r_huan);
        r_hao=(RelativeLayout)view.findViewById(R.id.r_hao);


        // One Intent is shared by the three row listeners. Each click overwrites the "type" extra
        // before starting the activity, so the value sent is always the clicked row's.
        final Intent intent=new Intent(getActivity(), DeportListAct.class);
        r_qian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows map to type values: this row sends "2", the next "1" and the third "3".
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        r_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
        r_hao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type","3");
                startActivity(intent);
            }
        });

        btnFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), TeamSerachActivity.class);
                startActivity(intent);

            }
        });

        // From here the pickup screen always opens with type "2".
        btnTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), TiHuoAct.class);
                intent.putExtra("type","2");

                startActivity(intent);

            }
        });

        // Called after every view is found, because the callback sets text on them.
        initDate();
        return view;
    }

    public void initDate() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                // A null reply leaves the numbers already on screen.
                if (s == null) {
                    return;
                }
                Gson gson = new Gson();
                kuInfo = gson.fromJson(s, KuInfo.class);
                // Any code other than "1" is ignored; a null code throws here.
                if (kuInfo.code.equals("1")) {

                    // Joining each count to an empty string makes it text before it reaches
                    // setText.
                    txtKu.setText(""+kuInfo.residueNum);
                    txtKuFa.setText(""+kuInfo.deliveryNum);
                    // The three category counts get the unit suffix 台 appended.
                    txtQian.setText(kuInfo.qhResidueNum+"台");
                    txtHuan.setText(kuInfo.hxResidueNum+"台");
                    txtHao.setText(kuInfo.hdResidueNum+"台");
                }
            }
        }, getActivity()).getKucunServer();
    }


}
