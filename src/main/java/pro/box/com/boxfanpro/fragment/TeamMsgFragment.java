package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.MsgAdater;
import pro.box.com.boxfanpro.info.MsgInfo;

/**
 * description：团队消息
 */
@SuppressLint("ValidFragment")
public class TeamMsgFragment extends Fragment {
    private ListView listView;
    private List<MsgInfo.Info> sysInfos;

    public TeamMsgFragment() {
        this(new ArrayList<MsgInfo.Info>());
    }

    @SuppressLint("ValidFragment")
    public TeamMsgFragment(List<MsgInfo.Info> sysInfos) {
        // The list is kept by reference and read only when the view is built, so it must be filled
        // before onCreateView runs. A fragment recreated by the system through the no-argument
        // constructor has an empty list.
        this.sysInfos = sysInfos;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_listview, container, false);
        listView = view.findViewById(R.id.listViewMsg);
        // A null list reaches the adapter unchanged; each new view gets a fresh adapter over the
        // same list.
        listView.setAdapter(new MsgAdater(getActivity(), sysInfos));
        return view;
    }
}
