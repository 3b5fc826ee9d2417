/*
 * Shows income and expense lines, each with trade type, date and amount; the record's flag string
 * picks the sign and color of the amount.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.InComeInfo;

public class ShouAdapter extends BaseAdapter {
    private Context context;
    private List<InComeInfo.ComeInfo>inComeInfos;

    public ShouAdapter(Context context, List<InComeInfo.ComeInfo> inComeInfos) {
        this.context = context;
        this.inComeInfos = inComeInfos;
    }

    @Override
    public int getCount() {
        return inComeInfos.size();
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
    public View getView(int i, View convertView, ViewGroup parent) {
        // Inflated fresh on each call, so the text color set below is never inherited from an
        // earlier row.
        convertView = LayoutInflater.from(context).inflate(R.layout.shou_itme, null);
        TextView mTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView mDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView mMoney = (TextView) convertView.findViewById(R.id.txtMoney);
        mTitle.setText(inComeInfos.get(i).tradeType);
        mDate.setText(inComeInfos.get(i).createDate);
        // flag must be non-null. "0" shows the amount as given, in green. Any other flag adds a
        // plus sign and uses red, so amount 12.5 with flag "1" reads "+12.5元".
        if (inComeInfos.get(i).flag.equals("0")){
            mMoney.setText(inComeInfos.get(i).tradeAmount + "元");
            mMoney.setTextColor(Color.parseColor("#228B22"));
        }else{
            mMoney.setText("+" + inComeInfos.get(i).tradeAmount + "元");
            mMoney.setTextColor(Color.parseColor("#CD5C5C"));
        }
        return convertView;
    }
}
