/*
 * Builds the account screen: the name, balance and level badge come from the UserInfo loaded from
 * shared storage under "userKey", and a five-cell grid plus several rows and buttons open other
 * activities. The grid's labels and icons come from two parallel arrays, and the click switch in
 * onCreateView depends on that same index order. The card cell, the team cell and the real-name
 * row each branch on the user's is_realname code, compared against the APPAplication constants.
 * setTextFen lets a caller reload the stored user and refresh the balance after the view exists.
 */
package pro.box.com.boxfanpro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pro.box.com.boxfanpro.MyTeamActivity;
import pro.box.com.boxfanpro.OrderListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.RealNameActivity;
import pro.box.com.boxfanpro.SettingActivity;
import pro.box.com.boxfanpro.ShouRuActivity;
import pro.box.com.boxfanpro.TiXianActivity;
import pro.box.com.boxfanpro.TiXianJiLuAct;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;
import pro.box.com.boxfanpro.web.BrowserActivity;

public class SingerViewFragment extends Fragment{
	private GridView gridView;
	
	private LinearLayout l_shouru;
	private LinearLayout l_tixian;
	
	private  UserInfo  userInfo; 
	
	private TextView txtName;
	private TextView txtHefen;
	
	private ImageView imageLevel;
	private Button btnti;//提现
	
	private ImageView imageHow;
	
	private TextView  txtRealName;//实名认证
	
	/**
	 * Index i of names pairs with index i of images and with case i of the grid click switch, so
	 * reordering one without the others mismatches labels, icons and targets.
	 */
	private String names[]={ "名片","团队","客服","设置","订单"};
	private Integer images[]={R.mipmap.ico_mingpian,R.mipmap.ico_tuandui,R.mipmap.ico_kefu,R.mipmap.ico_shezhi,R.mipmap.ico_order};
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
		View  view=inflater.inflate(R.layout.singer_fragment,container,false);
		gridView=(GridView)view.findViewById(R.id.gridView);
		// The stored user object is read once here; every click handler below checks this field,
		// so they see whatever setTextFen last reloaded.
		userInfo=(UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
		l_shouru=(LinearLayout) view.findViewById(R.id.l_shouru);
		imageLevel=(ImageView) view.findViewById(R.id.imageView5);
		l_tixian = (LinearLayout) view.findViewById(R.id.l_tixianjilu);
		imageHow=(ImageView) view.findViewById(R.id.imageView6);
		
		txtRealName = (TextView) view.findViewById(R.id.txtRealName);
		txtName=(TextView) view.findViewById(R.id.textName);
		txtHefen=(TextView) view.findViewById(R.id.txtNum);
		btnti=(Button) view.findViewById(R.id.button2);
		txtName.setText(userInfo.user.username);
		txtHefen.setText(userInfo.user.amount);
		// Only the level codes "1", "2" and "3" set a badge; any other value leaves imageLevel
		// with the layout's own background.
		if(userInfo.user.level.equals("1")){
			imageLevel.setBackgroundResource(R.mipmap.chuji);
		}
		if(userInfo.user.level.equals("2")){
			imageLevel.setBackgroundResource(R.mipmap.zhongji);
		}
		if(userInfo.user.level.equals("3")){
			imageLevel.setBackgroundResource(R.mipmap.gaoji);
		}
		//我的团队
		new Client(new Client.CallBack2() {
			@Override
			public void setResult(String json) {		
				Log.d("TAGA", "____我的团队______"+json);
			}
		}, getActivity()).getMyTeam();
		
		l_tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), TiXianJiLuAct.class);
				startActivity(intent);
			}
		});
		//提现
		btnti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), TiXianActivity.class);
				startActivity(intent);	
			}
		});
		//点击等级
		imageHow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(imageHow);
			}
		});
		//点击收入记录
		l_shouru.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), ShouRuActivity.class);
				startActivity(intent);
			}
		});
		//设置列表点击
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				Intent intent=new Intent();
				// The position comes straight from GridAdapter, so cases 0 to 4 follow the order
				// of the names array.
				switch (position) {
				//名片
				case 0:
					//未认证
					if(userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)){
						 ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
					}
					else if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
						ToastUtils.showToast("实名认证审核中...",getActivity());
					}else{
						intent.setClass(getActivity(), BrowserActivity.class);
						intent.putExtra("url",userInfo.visiting_card);
						intent.putExtra("title", "名片");
						startActivity(intent);
					}
				
					break;
				case 1:
					//未认证
					if(userInfo.user.is_realname.equals(APPAplication.NO_REALNAME_CODE)){
						 ToastUtils.alertDialog("请实名认证后继续操作", getActivity());
					}
					else if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
						ToastUtils.showToast("实名认证审核中...",getActivity());
					}else{
						intent.setClass(getActivity(), MyTeamActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					//客服   弹出dilog
					new android.app.AlertDialog.Builder(getActivity())
					.setMessage("客服电话：000-00000000")
					.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL only fills the number into the dialer and the user still
							// places the call, so this needs no call permission.
							final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							         + "000-00000000"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
						}
					})
					.setNegativeButton("知道了", null)
					.show();
					break;
				case 3:
					intent.setClass(getActivity(), SettingActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(getActivity(), OrderListAct.class);
					startActivity(intent);
					break;
				}
			}
		});
		txtRealName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the grid gate, this checks the verified code first and returns. Under
				// review gets a toast, and every other value, not only the not-verified code,
				// opens the real-name form.
				if(userInfo.user.is_realname.equals(APPAplication.HAS_REALNAME_CODE)){
					ToastUtils.showToast(getActivity(), "已经实名认证过");
					return;
				}
				else if(userInfo.user.is_realname.equals(APPAplication.APPLY_REALNAME_CODE)){
					ToastUtils.showToast("实名认证审核中...",getActivity());
				}else{
				Intent intent=new Intent();
				intent.setClass(getActivity(), RealNameActivity.class);
				startActivity(intent);
				}
			}
		});
		//列表适配器
		gridView.setAdapter(new GridAdapter());
		return view;
	}
	//显示等级说明
	public void   showPopWindow(View  v){
		//创建view
		View popView=LayoutInflater.from(getActivity()).inflate(R.layout.level_view, null);
		  
		TextView  txtBanka=(TextView) popView.findViewById(R.id.textView16);
		TextView  txtYao=(TextView) popView.findViewById(R.id.txtYao);
		TextView  txtJifen=(TextView) popView.findViewById(R.id.txtJifen); 
		
		TextView  txtBanka2=(TextView) popView.findViewById(R.id.txtBanka2);
		TextView  txtYao2=(TextView) popView.findViewById(R.id.txtYao2);
		TextView  txtJifen2=(TextView) popView.findViewById(R.id.txtJifen2); 
		 
		// Both rows of the level view get the same three counts from the shared
		// APPAplication.levelInfo; the exchanged count has no unit suffix.
		txtBanka.append("/已办卡"+APPAplication.levelInfo.card_cnt+"张");
		txtYao.append("/已邀请"+APPAplication.levelInfo.member_cnt+"人");
		txtJifen.append("/已兑换"+APPAplication.levelInfo.integral_cnt);
		
		txtBanka2.append("/已办卡"+APPAplication.levelInfo.card_cnt+"张");
		txtYao2.append("/已邀请"+APPAplication.levelInfo.member_cnt+"人");
		txtJifen2.append("/已兑换"+APPAplication.levelInfo.integral_cnt);
		 
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setView(popView);
		builder.create().show();
	}
	/**
	 * The grid has one cell per entry of names, which is five, so images must hold at least as
	 * many entries.
	 */
	class GridAdapter extends  BaseAdapter{
		@Override
		public int getCount() {
			return names.length;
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
			// Each call inflates a new cell; convertView is not reused.
			View  view= LayoutInflater.from(getActivity()).inflate(R.layout.grid_itme, null);
			TextView  txtLabel=(TextView) view.findViewById(R.id.txtLable);
			ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
			imageView.setBackgroundResource(images[position]);
			txtLabel.setText(names[position]);
			return view;
		}
		
	}
	  
	@Override
	public void onResume() {
		super.onResume();
	}
	//重新读取余额
	public void setTextFen(){
		// This reloads the whole stored user, not just the balance, so the is_realname checks in
		// the click handlers also use the new value.
		userInfo=(UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");
		// txtHefen is null until onCreateView has run, so a call before the view exists only
		// refreshes the field.
		if(txtHefen!=null){
			txtHefen.setText(userInfo.user.amount);
		}
	}
}
