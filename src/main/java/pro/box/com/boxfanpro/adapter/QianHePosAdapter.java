/*
 * Shows goods-application records, one row per GoodsInfo.Data. Each row has name, POS name, unit
 * count, date, amount, pay type and an image loaded by Glide. The record's own status string picks
 * the label. It also decides the shipping block (address, send date, express number): "0" hides it
 * and any other value fills it.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.GoodsInfo;

public class QianHePosAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo.Data>dataList;
    private int type;

    public QianHePosAdapter(Context context, int type, List<GoodsInfo.Data>dataList) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        // Inflated anew for each position, so the red label color and the hidden shipping block
        // never carry over to another row.
        convertView = LayoutInflater.from(context).inflate(R.layout.good_get_itme, null);
        TextView mTime = (TextView) convertView.findViewById(R.id.txtDate);
        TextView mStatus = (TextView) convertView.findViewById(R.id.txtStatus);
        TextView mName = (TextView) convertView.findViewById(R.id.txtName);
        TextView mPos = (TextView) convertView.findViewById(R.id.txtPos);
        TextView mMoney = (TextView) convertView.findViewById(R.id.txtMoney);
        TextView mType = (TextView) convertView.findViewById(R.id.txtPayType);
        TextView mNum = (TextView) convertView.findViewById(R.id.txtNum);
        ImageView mImage = (ImageView) convertView.findViewById(R.id.imageView12);
        LinearLayout mLinearLayout = (LinearLayout) convertView.findViewById(R.id.l_wu);
        TextView mAdr = (TextView) convertView.findViewById(R.id.txtAdr);
        TextView mTime2 = (TextView) convertView.findViewById(R.id.txtTime);
        TextView mKuai = (TextView) convertView.findViewById(R.id.txtKuaidi);
        // status must be non-null, since equals is called on it. Only "0" and "1" change the
        // label; any other status keeps the layout's text but still shows the shipping block
        // below.
        if (dataList.get(i).status.equals("0")) {
            mStatus.setText("未发货");
        } else if (dataList.get(i).status.equals("1")) {
            mStatus.setText("已发货");
            mStatus.setTextColor(Color.parseColor("#ff2121"));
        }
        mName.setText(dataList.get(i).wareName);
        mPos.setText(dataList.get(i).posName);
        // entryNum is concatenated with a unit suffix, e.g. 3 becomes "3台".
        mNum.setText(dataList.get(i).entryNum + "台");
        mTime.setText(dataList.get(i).applyDate);
        mMoney.setText(dataList.get(i).amount + "元");
        mType.setText(dataList.get(i).payType);
        // Glide loads asynchronously, so the image can appear after the row is already on screen.
        Glide.with(context).load(dataList.get(i).posImg).into(mImage);
        if (dataList.get(i).status.equals("0")){
            mLinearLayout.setVisibility(View.GONE);
        }else{
            mAdr.setText("收货地址：" + dataList.get(i).boxAddress);
            mTime2.setText("发货时间：" + dataList.get(i).sendDate);
            // The express type goes in brackets before the number, e.g. type "A" and number "123"
            // give "快递单号：(A）123".
            mKuai.setText("快递单号：("+dataList.get(i).expressType+"）" + dataList.get(i).expressNo);
        }
        return convertView;
    }
}
