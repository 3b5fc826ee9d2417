/*
 * Builds one row per system message, showing its title, creation date and content from the list
 * passed in. Each getView call inflates a new row and fills it by position, ignoring any recycled
 * view.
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
import pro.box.com.boxfanpro.info.MsgInfo;

public class MsgAdater extends BaseAdapter {

    private Context context;
    private List<MsgInfo.Info> sysInfos;

    public MsgAdater(Context context, List<MsgInfo.Info> sysInfos) {
        this.context = context;
        this.sysInfos = sysInfos;
    }

    @Override
    public int getCount() {
        // The row count is read from the list on each call, so it follows the list's current size.
        return sysInfos.size();
    }

    @Override
    public Object getItem(int which) {
        // Returns the position, not the MsgInfo.Info entry.
        return which;
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(final int which, View view, ViewGroup parent) {

        view = LayoutInflater.from(context).inflate(R.layout.msg_itme, null);
        TextView txtMsgTitle, txtMsgDate, txtContent;
        txtMsgTitle = (TextView) view.findViewById(R.id.txtMsgTitle);
        txtMsgDate = (TextView) view.findViewById(R.id.txtMsgDate);
        txtContent = (TextView) view.findViewById(R.id.txtContent);

        txtMsgTitle.setText(sysInfos.get(which).title);
        txtMsgDate.setText(sysInfos.get(which).create_date);
        txtContent.setText(sysInfos.get(which).content);
        return view;
    }
}
