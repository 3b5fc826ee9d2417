/*
 * Lists orders with amount, title, formatted creation time and a colored status label. Each row is
 * inflated fresh, so any text or color not set here comes from the order_item layout.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.OrderInfo;
import pro.box.com.boxfanpro.util.DateUtils;

public class OrderAdapter extends BaseAdapter {
    Context context;
    List<OrderInfo.Info> infoList;

    public OrderAdapter(Context context, List<OrderInfo.Info> list) {
        this.context = context;
        infoList = list;
        Log.d("TAGA", infoList.size() + "————————适配器____");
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
        TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtTime = (TextView) view.findViewById(R.id.txtDate);
        TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        // Prefixes the amount with the yen/yuan sign and adds the amount as it stands, with no
        // number formatting.
        txtMoney.setText("\u00A5" + infoList.get(position).amount);
        txtName.setText(infoList.get(position).title);
        Log.d("TAGA", "________________________" + position);
        // createTime is turned into display text by DateUtils.timet.
        txtTime.setText(DateUtils.timet(infoList.get(position).createTime));
        // The four status checks are separate ifs on distinct codes, so at most one matches: "0"
        // under review, "1" settling, "-1" not passed, "2" settled, each with its own color. Any
        // other code leaves the layout's default status text.
        if (infoList.get(position).status.equals("0")) {
            txtStatus.setText("审核中");
            txtStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if (infoList.get(position).status.equals("1")) {
            txtStatus.setText("结算中");
            txtStatus.setTextColor(Color.parseColor("#0072e3"));
        }
        if (infoList.get(position).status.equals("-1")) {
            txtStatus.setText("未通过");
            txtStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if (infoList.get(position).status.equals("2")) {
            txtStatus.setText("已结算");
            txtStatus.setTextColor(Color.parseColor("#02c874"));
        }
        return view;
    }
}
