/*
 * Fills a list with one row per HuanXunInfo.TradeList record. One status string applies to every
 * row in the adapter and sets how each row looks. getView reads the record at the position and
 * writes its snNo and dates. It then wires the row button to the hosting QianHeListAct with the
 * record id and applies the branch for status "0", "1" or "2". Any other status leaves the
 * layout's own backgrounds and visibility in place.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.QianHeListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.HuanXunInfo;

public class QianHeAdapter extends BaseAdapter {
    Context context;
    List<HuanXunInfo.TradeList> infoList;

    /**
     * status must be non-null, because getView calls equals on it for every row.
     */
    public QianHeAdapter(Context context, List<HuanXunInfo.TradeList>infoList,
                         String status) {
        this.context = context;
        this.infoList = infoList;
        this.status = status;
    }

    /**
     * Field initializers run before the constructor body, so this "0" is always replaced by the
     * constructor argument.
     */
    private String status = "0";

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the TradeList entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. Each branch below
        // therefore starts from the layout defaults and never has to undo another row's settings.
        convertView = LayoutInflater.from(context).inflate(R.layout.huanxun_itme, null);
        ImageView mImage = (ImageView) convertView.findViewById(R.id.imageView4);
        TextView mMoney = (TextView) convertView.findViewById(R.id.txtMoney);
        RelativeLayout mLayout = (RelativeLayout) convertView.findViewById(R.id.r_bg);
        TextView mSN = (TextView) convertView.findViewById(R.id.txtSN);
        TextView mDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView mDateJi = (TextView) convertView.findViewById(R.id.txtDateJi);
        TextView mFan = (TextView) convertView.findViewById(R.id.txtFan);
        Button button = (Button) convertView.findViewById(R.id.button6);
        mSN.setText("SN号码：" + infoList.get(position).snNo);
        mDate.setText("领取时间：" + infoList.get(position).createDate);
        // activationDate and remitDate must be non-null; an empty value leaves the layout's text
        // in place.
        if (!infoList.get(position).activationDate.equals("")){
            mDateJi.setText("激活时间：" + infoList.get(position).activationDate);
        }
        if (!infoList.get(position).remitDate.equals("")){
            mFan.setText("返佣时间：" + infoList.get(position).remitDate);
        }
        // The listener captures the final position. context must be a QianHeListAct, or the cast
        // throws when the button is clicked.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QianHeListAct) context).show(infoList.get(position).id);
            }
        });
        if (status.equals("0")){
            mLayout.setBackgroundResource(R.drawable.tixian_bgwei);
            mImage.setBackgroundResource(R.mipmap.weijihuo);
            mFan.setVisibility(View.GONE);
            mDateJi.setVisibility(View.GONE);
            // The null check runs first, so a missing isdeposit falls to the else branch and hides
            // the button.
            if (infoList.get(position).isdeposit != null && infoList.get(position).isdeposit.equals("1")) {
                mSN.append("(" + infoList.get(position).commoditySpec + ")");
                mMoney.setText(infoList.get(position).deposit + "元");
            }else{
                button.setVisibility(View.GONE);
                mMoney.setText("");
            }
        }
        if (status.equals("1")){
            mImage.setBackgroundResource(R.mipmap.yijihuo);
            mFan.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            mLayout.setBackgroundResource(R.drawable.tixian_bgyi);
        }
        if (status.equals("2")){
            mMoney.setText(infoList.get(position).returnAmount);
            mImage.setBackgroundResource(R.mipmap.yifanyong);
            button.setVisibility(View.GONE);
            mLayout.setBackgroundResource(R.drawable.tixian_bgfan);
        }
        return convertView;
    }
}
