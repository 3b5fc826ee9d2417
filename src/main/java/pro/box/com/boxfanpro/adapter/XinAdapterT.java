/*
 * Shows XinInfo.Info records in a ListView using the same row layout as XinAdapter, filled with
 * product name, user name, createDate and settlement period name. For statuses 0, 1 and 2, a
 * status suffix is appended after the period name and the text colour changes.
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
import pro.box.com.boxfanpro.info.XinInfo;

public class XinAdapterT extends BaseAdapter {
    Context context;
    List<XinInfo.Info> infoList;
    public XinAdapterT(Context context,List<XinInfo.Info> infoList){
        this.context=context;
        this.infoList=infoList;
        Log.d("TAGA",infoList.size()+"——————适配器____");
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call; the recycled view argument is not reused.
        view= LayoutInflater.from(context).inflate(R.layout.xin_itme,null);
        TextView txtUName=(TextView)view.findViewById(R.id.txtUName);
        TextView txtName=(TextView)view.findViewById(R.id.txtName);
        TextView txtDate=(TextView)view.findViewById(R.id.txtDate);
        TextView txtStatus=(TextView) view.findViewById(R.id.txtStatus);
        txtName.setText(infoList.get(position).productName);
        txtUName.setText(infoList.get(position).name);
        txtDate.setText(infoList.get(position).createDate);
        // The period name is set first so the status branches below can append to it, giving the
        // period name, a dash and the label. A status outside 0 to 2 leaves just the period name.
        txtStatus.setText(infoList.get(position).settlementPeriodName);
        // Default colour, used when no status branch matches; status 1 sets this same colour
        // again.
        txtStatus.setTextColor(Color.parseColor("#0072e3"));

        //0、未核实 1、已核实 2、已返现
        if (infoList.get(position).status.equals("0")){
            txtStatus.append("-未核实");
            txtStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if(infoList.get(position).status.equals("1")){
            txtStatus.append("-已核实");
            txtStatus.setTextColor(Color.parseColor("#0072e3"));

        }
        if(infoList.get(position).status.equals("2")){
            txtStatus.append("-已返现");
            txtStatus.setTextColor(Color.parseColor("#02c874"));
        }
        return view;
    }
}
