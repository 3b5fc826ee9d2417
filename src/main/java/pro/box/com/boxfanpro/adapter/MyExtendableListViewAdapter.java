/*
 * Shows a two-level list of options where each group keeps at most one checked child, and the
 * group row shows the money taken from that child. getChildView binds each child either as fixed
 * text or as an editable amount. It also sends row and checkbox taps to setCheck, which flips the
 * choice, clears the group's other children, copies the price to the group and to the host
 * SpecialActivity, then refreshes the list. Typed amounts flow back through a TextWatcher into the
 * group money, and for groups 0 and 4 into the child too. The caller's lists are changed in place.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.SpecialActivity;
import pro.box.com.boxfanpro.info.GrouInfo;
import pro.box.com.boxfanpro.info.SpecialInfo;

/**
 * Two-level adapter: one group per entry of groups, whose children are the list at the same
 * index in lists. Both lists must have matching sizes.
 */
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    private List<List<SpecialInfo>> lists;
    List<GrouInfo> groups;
    private String pendingContent = "", pendingMoney = "";
    private Context mcontext;
    SpecialActivity specialActivity;

    /**
     * The context must be the SpecialActivity that hosts the list: the cast fails for any other
     * context, and setCheck reports every price change to it.
     */
    public MyExtendableListViewAdapter(Context context, List<List<SpecialInfo>> lists, List<GrouInfo> groups) {
        this.lists = lists;
        this.groups = groups;
        this.mcontext = context;
        specialActivity = (SpecialActivity) mcontext;

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so the TextViews are looked up only
        // when the row is first inflated.
        GroupViewHolder groupViewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.el_view, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            groupViewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Money is read from the group on each bind, so a value written by setCheck or by the text
        // watcher appears after the next notifyDataSetChanged.
        groupViewHolder.tvTitle.setText(groups.get(groupPosition).name);
        groupViewHolder.tvMoney.setText(groups.get(groupPosition).money);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.el_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.expand_child);
            childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.r_but);
            childViewHolder.editContent = (EditText) convertView.findViewById(R.id.editEnd);
            childViewHolder.tvContent = (TextView) convertView.findViewById(R.id.txtEnd);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
            childViewHolder.editContent.removeTextChangedListener(childViewHolder.watcher);
        }
        childViewHolder.tvTitle.setText(lists.get(groupPosition).get(childPosition).name);
        // isEdit picks which view carries the content: a read-only TextView, or an EditText the
        // user may change. The other view is set to GONE so it takes no space.
        if (!lists.get(groupPosition).get(childPosition).isEdit) {
            childViewHolder.tvContent.setVisibility(View.VISIBLE);
            childViewHolder.editContent.setVisibility(View.GONE);
            childViewHolder.tvContent.setText(lists.get(groupPosition).get(childPosition).content);
        } else {
            childViewHolder.editContent.setVisibility(View.VISIBLE);
            childViewHolder.editContent.setText(lists.get(groupPosition).get(childPosition).content);
            childViewHolder.tvContent.setVisibility(View.GONE);
        }
        // The EditText takes input only while its child is checked, so an amount can be typed only
        // for the chosen option.
        if (!lists.get(groupPosition).get(childPosition).isCheck) {
            childViewHolder.editContent.setEnabled(false);
        } else {
            childViewHolder.editContent.setEnabled(true);
        }

        // Each bind gives the EditText a watcher for its own positions; a recycled one loses the
        // watcher of its earlier bind before its text is set.
        childViewHolder.editContent.addTextChangedListener(childViewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAGA", groupPosition + "____AA___" + childViewHolder.editContent.getText());
                // Only editable children write back. Empty text and a lone "." are skipped because
                // Float.parseFloat throws on both.
                if (lists.get(groupPosition).get(childPosition).isEdit) {
                    if (!childViewHolder.editContent.getText().toString().equals("") && !childViewHolder.editContent.getText().toString().equals(".")) {
                        // Only positive amounts are kept: typing "12.5" sets the group money to
                        // "12.5", while "0" leaves the earlier money as it was.
                        if (Float.parseFloat(childViewHolder.editContent.getText().toString()) > 0) {
                            groups.get(groupPosition).money = childViewHolder.editContent.getText().toString();
                            // For groups 0 and 4 the typed amount also becomes the child's
                            // content, so a later setCheck copies this amount into the group
                            // instead of the original text.
                            if (groupPosition == 0) {
                                lists.get(0).get(childPosition).content = childViewHolder.editContent.getText().toString();
                            }
                            if (groupPosition == 4) {
                                lists.get(4).get(childPosition).content = childViewHolder.editContent.getText().toString();
                            }
                        }

                    }
                }

            }
        });
        // The checkbox is restored from isCheck on every bind, which also replaces the checkbox's
        // own toggle with the model state once setCheck refreshes the list.
        childViewHolder.checkBox.setChecked(lists.get(groupPosition).get(childPosition).isCheck);
        // Both the whole row and the checkbox call setCheck, so tapping either one toggles the
        // same child.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(groupPosition, childPosition);
            }
        });
        childViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(groupPosition, childPosition);
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    // Toggles the chosen child, unchecks the rest of its group and updates the group's price.
    private void setCheck(int groupPosition, int childPosition) {
        // One pass over the group flips only the tapped child and sets every other child
        // unchecked, so at most one child per group stays checked.
        for (int j = 0; j < lists.get(groupPosition).size(); j++) {
            if (j == childPosition) {
                lists.get(groupPosition).get(childPosition).isCheck = !lists.get(groupPosition).get(childPosition).isCheck;
                Log.d("checkdebug", lists.get(groupPosition).get(childPosition).content + "_________" + lists.get(groupPosition).get(childPosition).isCheck);
                // A checked child's content becomes the group money. For example, a content of
                // "30.00/月" is shown on the group row and passed to SpecialActivity.setGroupList
                // with the group index.
                if (lists.get(groupPosition).get(childPosition).isCheck) {
                    groups.get(groupPosition).money = lists.get(groupPosition).get(childPosition).content;
                    specialActivity.setGroupList(groupPosition, lists.get(groupPosition).get(childPosition).content);
                } else {
                    groups.get(groupPosition).money = "0.00/月";
                    specialActivity.setGroupList(groupPosition, "0.00/月");
                }
            } else {
                lists.get(groupPosition).get(j).isCheck = false;

            }
            Log.d("checkdebug", "____月____" + groups.get(groupPosition).money);
        }
        // Refreshes the visible rows so the group money and the cleared checkboxes are redrawn
        // from the model.
        notifyDataSetChanged();

    }

    static class GroupViewHolder {
        TextView tvTitle, tvMoney;
    }

    /**
     * watcher holds the listener attached at the last bind, so the next bind of this recycled row
     * can remove it.
     */
    static class ChildViewHolder {

        TextView tvTitle, tvContent;
        CheckBox checkBox;
        EditText editContent;
        TextWatcher watcher;

    }

}
