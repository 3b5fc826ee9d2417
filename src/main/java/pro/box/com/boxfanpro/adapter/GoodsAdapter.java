/*
 * Builds list rows for goods records in one of two layouts, chosen by the type given at
 * construction. Type 1 shows the applicant, phone, quantity and POS details; any other type shows
 * ware, price, pay type and a POS image loaded with Glide. Both layouts mark status "0" as not
 * shipped and "1" as shipped in red, and hide the shipping block for status "0". Each getView call
 * inflates a fresh row and ignores the recycled view, so no text or color from an earlier row
 * carries over.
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

public class GoodsAdapter extends BaseAdapter {

    /**
     * 1 picks the goods_itme layout; any other value picks good_get_itme.
     */
    private int type;
    private Context context;
    /**
     * Held by reference and read by position on each getView call.
     */
    private List<GoodsInfo.Data> dataList;

    public GoodsAdapter(Context context, int type, List<GoodsInfo.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int which) {
        // Returns the position itself, not the GoodsInfo.Data record.
        return which;
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(final int which, View view, ViewGroup parent) {

        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.goods_itme,
                    null);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            TextView txtNum = (TextView) view.findViewById(R.id.txtNum);
            TextView txtPOS = (TextView) view.findViewById(R.id.txtPOS);
            LinearLayout l_wu = (LinearLayout) view.findViewById(R.id.l_wu);
            TextView txtAdr = (TextView) view.findViewById(R.id.txtAdr);
            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
            TextView txtKuaidi = (TextView) view.findViewById(R.id.txtKuaidi);
            // Status values other than "0" and "1" leave the status text and color as the layout
            // defines them.
            if (dataList.get(which).status.equals("0")) {

                txtStatus.setText("未发货");
            } else if (dataList.get(which).status.equals("1")) {
                txtStatus.setText("已发货");
                txtStatus.setTextColor(Color.parseColor("#ff2121"));
            }
            // For status "0" the shipping block is hidden and its fields are left unset; any other
            // status fills address, send date, POS type and tracking number.
            if (dataList.get(which).status.equals("0")) {
                l_wu.setVisibility(View.GONE);
            } else {
                // A null address shows only the label instead of being appended as text.
                if (dataList.get(which).boxAddress != null) {
                    txtAdr.setText("收货地址：" + dataList.get(which).boxAddress);
                } else {
                    txtAdr.setText("收货地址：");
                }
                txtTime.setText("发货时间：" + dataList.get(which).sendDate);
                txtPOS.setText("POS类型：" + dataList.get(which).posName);
                // With expressType X and expressNo 123 this shows 快递单号：(X）123.
                txtKuaidi.setText("快递单号：("+dataList.get(which).expressType+"）"+dataList.get(which).expressNo);
            }
            txtName.setText(dataList.get(which).userName);
            txtPhone.setText(dataList.get(which).phone);
            // Prefixing an empty string converts applyNum to a String whatever its type, so
            // setText receives text.
            txtNum.setText("" + (dataList.get(which).applyNum)
            );
            // In this layout the date line shows sendDate, the same value as the shipping block's
            // send time.
            txtDate.setText(dataList.get(which).sendDate);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.good_get_itme,
                    null);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtPos = (TextView) view.findViewById(R.id.txtPos);
            TextView txtMoney = (TextView) view.findViewById(R.id.txtMoney);
            TextView txtPayType = (TextView) view.findViewById(R.id.txtPayType);
            TextView txtNum = (TextView) view.findViewById(R.id.txtNum);
            ImageView imageView12 = (ImageView) view.findViewById(R.id.imageView12);
            LinearLayout l_wu = (LinearLayout) view.findViewById(R.id.l_wu);
            TextView txtAdr = (TextView) view.findViewById(R.id.txtAdr);
            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
            TextView txtKuaidi = (TextView) view.findViewById(R.id.txtKuaidi);
            if (dataList.get(which).status.equals("0")) {

                txtStatus.setText("未发货");
            } else if (dataList.get(which).status.equals("1")) {
                txtStatus.setText("已发货");
                txtStatus.setTextColor(Color.parseColor("#ff2121"));
            }
            txtName.setText(dataList.get(which).wareName);
            txtPos.setText(dataList.get(which).posName);
            // Quantity and amount get the units 台 and 元, so an entryNum of 3 shows as 3台.
            txtNum.setText(dataList.get(which).entryNum + "台");
            txtDate.setText(dataList.get(which).applyDate);
            txtMoney.setText(dataList.get(which).amount + "元");
            txtPayType.setText(dataList.get(which).payType);
            // Glide loads the POS image from posImg asynchronously into this row's image view.
            Glide.with(context)
                    .load(dataList.get(which).posImg)
                    .into(imageView12);
            if (dataList.get(which).status.equals("0")) {

                l_wu.setVisibility(View.GONE);
            } else {

                // Only the address, send time and tracking number are filled in this layout's
                // shipping block.
                txtAdr.setText("收货地址：" + dataList.get(which).boxAddress);
                txtTime.setText("发货时间：" + dataList.get(which).sendDate);

                txtKuaidi.setText("快递单号：("+dataList.get(which).expressType+"）"+dataList.get(which).expressNo);
            }


        }
        return view;
    }
}
