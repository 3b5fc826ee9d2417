/*
 * Renders XinInfo.Info records in a ListView, one inflated row per record. Each row shows the bank
 * card name, the user name, a creation date and a status label. The list passed in is read
 * directly, so a caller that changes it must notify the adapter for the rows to match.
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
import pro.box.com.boxfanpro.util.DateUtils;

public class XinAdapter extends BaseAdapter {
    Context context;
    List<XinInfo.Info> infoList;
    public XinAdapter(Context context,List<XinInfo.Info> infoList){
        this.context=context;
        this.infoList=infoList;
        // Logging the size reads the list at once, so a null list fails here at construction.
        Log.d("TAGA",infoList.size()+"——————适配器____");
    }
    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the record at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every call inflates a new row and ignores the recycled view passed in.
        view= LayoutInflater.from(context).inflate(R.layout.xin_itme,null);
        TextView txtUName=(TextView)view.findViewById(R.id.txtUName);
        TextView txtName=(TextView)view.findViewById(R.id.txtName);
        TextView txtDate=(TextView)view.findViewById(R.id.txtDate);
        TextView txtStatus=(TextView) view.findViewById(R.id.txtStatus);
        txtName.setText(infoList.get(position).bank_card_name);
        txtUName.setText(infoList.get(position).name);
        Log.d("TAGA","________________________"+position);
        // A create_time that contains a dash, or is empty, is shown as given; any other value,
        // such as a string of digits, is passed to DateUtils.timet first.
        if(infoList.get(position).create_time.contains("-")||infoList.get(position).create_time.equals("")){
            txtDate.setText(infoList.get(position).create_time);
        }else{
            txtDate.setText(DateUtils.timet(infoList.get(position).create_time));
        }
        // Status codes 0, 1, -1 and 2 each set their own label and colour, and codes 0 and -1
        // share one colour. Any other code leaves the label and colour from the layout, and a null
        // status throws here.
        if (infoList.get(position).status.equals("0")){
            txtStatus.setText("未核卡");
            txtStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if(infoList.get(position).status.equals("1")){
            txtStatus.setText("已核卡");
            txtStatus.setTextColor(Color.parseColor("#0072e3"));

        }
        if(infoList.get(position).status.equals("-1")){
            txtStatus.setText("未通过");
            txtStatus.setTextColor(Color.parseColor("#ee6c5d"));
        }
        if(infoList.get(position).status.equals("2")){
            txtStatus.setText("已返现");
            txtStatus.setTextColor(Color.parseColor("#02c874"));
        }
        return view;
    }
}
