package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.MsgAdater;
import pro.box.com.boxfanpro.info.MsgInfo;

/**
 * Takes its data through a constructor, which is why the ValidFragment lint check is suppressed. A
 * framework recreation uses the no-argument path, and sysInfos stays null.
 */
@SuppressLint("ValidFragment")
public class SysMsgFragment extends  Fragment{
	private ListView listView;
	private List<MsgInfo.Info> sysInfos;
	private TextView  txtNone;
	
	MsgAdater  msgAdater;
	@SuppressLint("ValidFragment")
	public SysMsgFragment(List<MsgInfo.Info> classfyInfos){
		 this.sysInfos=classfyInfos;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.msg_listview, container,false);
		listView=(ListView) view.findViewById(R.id.listViewMsg);
		txtNone=(TextView) view.findViewById(R.id.txtNone);
		// An empty list shows the placeholder image instead of creating an adapter, so msgAdater
		// stays null in that case.
		if(sysInfos.size()==0){
			txtNone.setVisibility(View.VISIBLE);
			txtNone.setBackgroundResource(R.mipmap.zanwujilu);
		}
		else{
			msgAdater=new MsgAdater(getActivity(), sysInfos);
			listView.setAdapter(msgAdater);
		}
		return view;
	}
	/**
	 * Swaps in a new list reference. The adapter was built with the old list, so
	 * notifyDataSetChanged only reflects changes made to the list object it already holds.
	 */
	public void   reData(List<MsgInfo.Info> classfyInfos){
		this.sysInfos=classfyInfos;
		if(msgAdater!=null){
			msgAdater.notifyDataSetChanged();
		}
	}
}
