/*
 * Lists the team members passed in through the constructor. Each row shows the username, the
 * formatted create_time and a verification label. When the list is null or empty, a placeholder
 * image shows instead. The no-argument constructor leaves the list null, which takes the
 * placeholder path.
 */
package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TeamInfo;
import pro.box.com.boxfanpro.util.DateUtils;

@SuppressLint("ValidFragment")
public class TeamFragment  extends Fragment{
	private ListView listView;
	private List<TeamInfo.Info> infos;
	private TextView txtNone;
	public TeamFragment(){
	}
	@SuppressLint("ValidFragment")
	public TeamFragment(List<TeamInfo.Info> infos){
		this.infos=infos;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View  view=inflater.inflate(R.layout.msg_listview,null);
		listView=(ListView) view.findViewById(R.id.listViewMsg);
		txtNone=(TextView) view.findViewById(R.id.txtNone);
		// Null is checked before size, so a fragment built with the no-argument constructor shows
		// the placeholder.
		if(infos!=null && infos.size()>0){
			listView.setAdapter(new MsgAdater());
		}else{
			txtNone.setVisibility(View.VISIBLE);
			txtNone.setBackgroundResource(R.mipmap.zanwujilu);
		}
		return view;
	}
   public class MsgAdater  extends  BaseAdapter{
		@Override
		public int getCount() {
			return infos.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.team_itme,null);
			TextView txtName=(TextView) view.findViewById(R.id.txtName);
			TextView txtPhone=(TextView) view.findViewById(R.id.txtPhone);
			TextView txtStatus=(TextView) view.findViewById(R.id.txtStatus);
			
			txtName.setText(infos.get(position).username);
			// The txtPhone view shows create_time formatted by DateUtils.timet, not a phone
			// number.
			txtPhone.setText(DateUtils.timet(infos.get(position).create_time));
			// Status "0" shows not verified and "1" shows verified; any other value leaves the
			// layout's default text in txtStatus.
			if(infos.get(position).status.equals("0")){
				txtStatus.setText("未认证");
			}
			if(infos.get(position).status.equals("1")){
				txtStatus.setText("已认证");
			}
			return view;
		}
	}
}
