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

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.MsgAdater;
import pro.box.com.boxfanpro.info.MsgInfo;

/**
 * Takes its data through a constructor, which is why the ValidFragment lint check is suppressed. A
 * framework recreation uses the no-argument constructor, whose empty list shows the placeholder.
 */
@SuppressLint("ValidFragment")
public class SysMsgFragment extends  Fragment{
	private ListView listView;
	private List<MsgInfo.Info> sysInfos;
	private TextView  txtNone;
	
	MsgAdater  msgAdater;
	public SysMsgFragment(){
		this(new ArrayList<MsgInfo.Info>());
	}
	@SuppressLint("ValidFragment")
	public SysMsgFragment(List<MsgInfo.Info> infos){
		 this.sysInfos=infos;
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
	 * Swaps in a new list: once the view exists, a new adapter shows it, or the placeholder when
	 * it is empty.
	 */
	public void   reData(List<MsgInfo.Info> infos){
		this.sysInfos=infos;
		if(listView!=null){
			txtNone.setVisibility(sysInfos.size()==0?View.VISIBLE:View.GONE);
			txtNone.setBackgroundResource(R.mipmap.zanwujilu);
			msgAdater=new MsgAdater(getActivity(), sysInfos);
			listView.setAdapter(msgAdater);
		}
	}
}
