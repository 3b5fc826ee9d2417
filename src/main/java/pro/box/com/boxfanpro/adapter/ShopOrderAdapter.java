/*
 * Lists shop orders, one row per ShopOrderInfo.Data. Only the first entry of each order's
 * detailList supplies the icon, amount, name, unit price, quantity and date. The order's status
 * colors the status label, and status "2" or "3" hides the row button. That button passes the
 * order number to the shopFragment of the hosting OrderListAct.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pro.box.com.boxfanpro.OrderListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.ShopOrderInfo;

public class ShopOrderAdapter extends BaseAdapter {
    Context context;
    List<ShopOrderInfo.Data> infoList;

    public ShopOrderAdapter(Context context, List<ShopOrderInfo.Data> infoList) {
        this.context = context;
        this.infoList = infoList;
        // Logs the list size at construction, so a null list throws here, before the adapter is
        // used.
        Log.d("TAGA", infoList.size() + "——————适配器____");
    }

    @Override
    public int getCount() {
        return infoList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated per call, so a button hidden for one order is visible again for
        // the next.
        convertView = LayoutInflater.from(context).inflate(R.layout.order_shop_item, null);
        TextView mMoneyAll = (TextView) convertView.findViewById(R.id.textView41);
        TextView mName = (TextView) convertView.findViewById(R.id.txtName);
        TextView mTime = (TextView) convertView.findViewById(R.id.txtDate);
        TextView mNum = (TextView) convertView.findViewById(R.id.txtNum);
        TextView mMoney2 = (TextView) convertView.findViewById(R.id.txtMoneyNum);
        TextView mStatus = (TextView) convertView.findViewById(R.id.txtStatus);
        Button button3 = (Button)convertView.findViewById(R.id.button3);
        ImageView mImage = (ImageView) convertView.findViewById(R.id.imageView15);
        // Each order needs at least one detail entry; an empty detailList makes get(0) throw.
        Glide.with(context).load(infoList.get(position).detailList.get(0).icon).into(mImage);
        // The amount gets a "¥" prefix, e.g. amount 25 shows "¥25".
        mMoneyAll.setText("¥"+infoList.get(position).detailList.get(0).amount);
        mName.setText(infoList.get(position).detailList.get(0).commodityName);
        Log.d("TAGA", "________________________" + position);
        mMoney2.setText("¥"+infoList.get(position).detailList.get(0).unitPrice);
        mNum.setText("x"+infoList.get(position).detailList.get(0).number);
        mStatus.setText(infoList.get(position).statusName);
        mTime.setText(infoList.get(position).detailList.get(0).createDate);
        // status must be non-null. Values other than "1", "2" and "3" keep the layout's color and
        // leave the button visible.
        if (infoList.get(position).status.equals("1")){
            mStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if (infoList.get(position).status.equals("2")){
            mStatus.setTextColor(Color.parseColor("#0072e3"));
            button3.setVisibility(View.GONE);
        }
        if (infoList.get(position).status.equals("3")){
            button3.setVisibility(View.GONE);
            mStatus.setTextColor(Color.parseColor("#02c874"));
        }
        // The listener captures the final position. context must be an OrderListAct whose
        // shopFragment is non-null when the button is clicked.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((OrderListAct)context).shopFragment.show(infoList.get(position).orderNo);
            }
        });

        return convertView;
    }
}
