/*
 * Drives an expandable list of team earnings grouped by month. Each group header shows a month
 * string, and its children are the TeamMoneyInfo entries in the teams list at the same index.
 * Group and child views reuse convertView and keep their TextViews in a holder stored as the
 * view's tag, so only new views are inflated. Money is shown to two decimals through getDecNum.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TeamMoneyInfo;

public class TeamExtendableListViewAdapter extends BaseExpandableListAdapter {

    private Context mcontext;

    /**
     * teams and month are parallel: group i takes its header from month.get(i) and its children
     * from teams.get(i). teams therefore needs at least as many lists as month has entries.
     */
    private List<List<TeamMoneyInfo>> teams = new ArrayList<>();
    private List<String> month = new ArrayList<>();

    public TeamExtendableListViewAdapter(Context context, List<List<TeamMoneyInfo>> teams,
                                         List<String> month) {
        // The empty lists above are replaced here, so a null argument makes the count methods
        // throw.
        this.teams = teams;
        this.month = month;
        this.mcontext = context;
    }

    @Override
    public int getGroupCount() {
        return month.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return teams.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return month.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return teams.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the group, so the same child id appears in different
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while groups and children are not reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means there is nothing to recycle, so a row is inflated and given a
        // holder. Otherwise the tag already holds the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_group, parent, false);
            holder = new GroupViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.txtMonth);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(month.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false, since the list view adds the row to parent itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_money, parent, false);
            holder = new ChildViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txtNum);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Log.d("TAGA", "--"+teams.get(groupPosition).get(childPosition).tradeAmount);
        holder.txtName.setText(teams.get(groupPosition).get(childPosition).showName );
        // tradeAmount 3.456 shows as "3.46元".
        holder.txtMoney.setText(getDecNum(teams.get(groupPosition).get(childPosition).tradeAmount)+ "元");
        // num is followed by a record-count label, e.g. 4 gives "4条记录".
        holder.txtNum.setText(teams.get(groupPosition).get(childPosition).num+ "条记录");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    static class GroupViewHolder {
        TextView tvTitle;
    }

    static class ChildViewHolder {
        TextView txtName;
        TextView txtMoney;
        TextView txtNum;
    }

    /**
     * Two decimals, half up, from the double's shortest decimal form: 1.005 gives "1.01" and 2.5
     * gives "2.50".
     */
    private String getDecNum(double data) {

       // ROUND_HALF_UP rounds ties away from zero, so -1.005 gives "-1.01".
       return BigDecimal.valueOf(data).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
