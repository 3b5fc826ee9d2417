/*
 * Shows team members as a single-choice list. The states map, keyed by position as text, records
 * which row is selected and drives both the radio button and the icon. Until the user taps a row,
 * row 0 is selected by default. A tap clears every entry, marks the tapped row, redraws the list
 * and asks the hosting MyTeamAct to load that member's money by uid.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;

import pro.box.com.boxfanpro.MyTeamAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.MyTeamInfo;

public class MyteamAdapter extends BaseAdapter {
    private List<MyTeamInfo.Info> listText;
    private Context context;
    private boolean userPicked = false;
    HashMap<String, Boolean> states = new HashMap<>();
    private MyTeamAct myTeamAct;

    public MyteamAdapter(List<MyTeamInfo.Info> listText, Context context) {
        this.listText = listText;
        this.context = context;
        // The context must be a MyTeamAct, since taps call its initTeamMoney methods and the cast
        // fails otherwise.
        myTeamAct = (MyTeamAct) context;

    }

    @Override
    public int getCount() {
        return listText.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // No holder is kept, so both views are looked up on every bind, whether the row is new
            // or recycled.
            view = View.inflate(context, R.layout.team_item, null);
        }
        final ImageView iv_icon = (ImageView) view.findViewById(R.id.img);
        final RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_radio_button);
        radioButton.setText(listText.get(position).username);
        Log.d("TAGA", userPicked + "_____初始化1111____" + position);
        // Until the user picks a member, the first one is selected.
        if (!userPicked && position == 0 && !Boolean.TRUE.equals(states.get(String.valueOf(position)))) {
            // Selecting row 0 refreshes the list once; once it is selected, a rebind leaves it.
            for (String key : states.keySet()) {
                states.put(key, false);

            }
            Log.d("TAGA", userPicked + "_____初始化222____" + position);
            states.put(String.valueOf(position), true);
            notifyDataSetChanged();
        }

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once set, userPicked stops the default selection from moving the choice back to row 0.
                userPicked = true;
                for (String key : states.keySet()) {
                    states.put(key, false);

                }
                states.put(String.valueOf(position), true);
                notifyDataSetChanged();
                // Row 0 calls initTeamMoney2 and every other row calls initTeamMoney, each given
                // the member's uid as text.
                if (position == 0) {
                    myTeamAct.initTeamMoney2("" + listText.get(position).uid);
                } else {
                    myTeamAct.initTeamMoney("" + listText.get(position).uid);
                }

            }
        });

        // A position with no entry yet is stored as false, so the map gains a key for each row
        // bound. The resets above loop only over these keys.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false);
            iv_icon.setVisibility(View.INVISIBLE);
            radioButton.setChecked(false);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
            radioButton.setChecked(true);
        }
        return view;
    }
}
