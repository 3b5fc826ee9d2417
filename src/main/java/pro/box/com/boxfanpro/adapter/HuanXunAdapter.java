/*
 * Builds list rows for trade records in one of three layouts, picked by a status string given at
 * construction. "0" shows the activation date, "1" adds the merchant number and name, and "2"
 * shows the remit date, the merchant details and the return amount. After the status branch, every
 * row gets its SN number through the same view id in whichever layout was inflated. Rows are
 * inflated anew on each call.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.HuanXunInfo;

public class HuanXunAdapter extends BaseAdapter {
    /**
     * The constructor replaces this "0" default, so the status passed in decides the layout for
     * every row.
     */
    private String status = "0";
    Context context;
    List<HuanXunInfo.TradeList> infoList;

    public HuanXunAdapter(Context context, List<HuanXunInfo.TradeList> infoList, String status) {
        this.status = status;
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (status.equals("0")) {
            view = LayoutInflater.from(context).inflate(R.layout.huanxun_itme, null);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtDate.setText(infoList.get(i).activationDate);

        }

        if (status.equals("1")) {
            view = LayoutInflater.from(context).inflate(R.layout.huanxun_jihuo_itme, null);
            TextView txtMchNO = (TextView) view.findViewById(R.id.txtMchNO);
            TextView txtMchName = (TextView) view.findViewById(R.id.txtMchName);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtDate.setText(infoList.get(i).activationDate);
            txtMchName.setText(infoList.get(i).merchantName);
            txtMchNO.setText(infoList.get(i).merchantNo);

        }
        if (status.equals("2")) {
            view = LayoutInflater.from(context).inflate(R.layout.huanxun_fanyong_itme, null);
            TextView txtMchNO = (TextView) view.findViewById(R.id.txtMchNO);
            TextView txtMchName = (TextView) view.findViewById(R.id.txtMchName);
            TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            // This layout's date line shows remitDate rather than activationDate.
            txtDate.setText(infoList.get(i).remitDate);
            txtMchName.setText(infoList.get(i).merchantName);
            txtMchNO.setText(infoList.get(i).merchantNo);
            // The amount gets a ¥ prefix, so a returnAmount of 12.5 shows as ¥12.5.
            txtMoney.setText("¥" + infoList.get(i).returnAmount);

        }
        // Runs for every status, so txtSN is looked up in the layout that the branch above
        // inflated.
        TextView txtSN = (TextView) view.findViewById(R.id.txtSN);
        txtSN.setText("SN号码：" + infoList.get(i).snNo);

        return view;
    }
}
