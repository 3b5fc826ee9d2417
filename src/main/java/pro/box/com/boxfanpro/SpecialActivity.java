/*
 * Lets the user choose among five deduction categories shown as groups in an ExpandableListView,
 * then returns their combined monthly amount. grouInfos holds one header per category with a money
 * string, and lists holds the matching child options. Both are handed to
 * MyExtendableListViewAdapter, and setGroupList lets callers replace a group's amount. On submit
 * the amounts are summed and returned as the "s_money" extra with result code 86.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.adapter.MyExtendableListViewAdapter;
import pro.box.com.boxfanpro.info.GrouInfo;
import pro.box.com.boxfanpro.info.SpecialInfo;

public class SpecialActivity extends AppCompatActivity {
    private ExpandableListView el_child;
    private MyExtendableListViewAdapter adapter;
    /**
     * lists.get(i) holds the child options for grouInfos.get(i). Both are filled in the same
     * category order, and index pairing depends on that.
     */
    public  List<List<SpecialInfo>> lists=new ArrayList<>();
    List<GrouInfo> grouInfos=new ArrayList<>();


    /**
     * Builds the five group headers, each starting at "0.00/月". This must run before init(), which
     * hands grouInfos to the adapter.
     */
    private void initFisrt(){
        for (int i = 0; i < 5; i++) {
            GrouInfo info=new GrouInfo();
            if(i==0) {
                info.name = "子女教育";
                // Every money value must stay a number optionally followed by "/月", because the
                // submit handler strips that suffix and calls Double.parseDouble.
                info.money="0.00/月";
            }
            if(i==1) {
                info.name = "继续教育";
                info.money="0.00/月";
            }
            if(i==2) {
                info.name = "住房贷款利息";
                info.money="0.00/月";
            }
            if(i==3) {
                info.name = "住房租金";
                info.money="0.00/月";
            }
            if(i==4) {
                info.name = "赡养老人";
                info.money="0.00/月";
            }
           grouInfos.add(info);
        }
    }

    /**
     * Builds the child option lists in the same order as the groups: 3, 2, 2, 3 and 4 entries. It
     * then creates the adapter and attaches it, so el_child must already be found by findViewById.
     */
    private void init(){
        List<SpecialInfo> infoList1=new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpecialInfo info=new SpecialInfo();
            if(i==0) {
                info.name = "一个子女";
                info.content = "1000/月";
                info.isCheck=false;
                // isEdit is set only on the first two options of this list. Every other option
                // keeps its field default.
                info.isEdit=false;
            }
            if(i==1) {
                info.name = "两个子女";
                info.content = "2000/月";
                info.isCheck=false;
                info.isEdit=false;
            }
            if(i==2) {
                info.name = "三个子女";
                info.content = "3000/月";
                info.isCheck=false;
            }
            infoList1.add(info);
        }
        List<SpecialInfo> infoList2=new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SpecialInfo info=new SpecialInfo();
            if(i==0) {
                info.name = "本人在学历教育期间";
                info.content = "400/月";
                info.isCheck=false;
            }
            if(i==1) {
                info.name = "本人取得职业资格继续教育证书";
                info.content = "3600/月";
                info.isCheck=false;
            }
            infoList2.add(info);
        }
        List<SpecialInfo> infoList3=new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SpecialInfo info=new SpecialInfo();
            if(i==0) {
                info.name = "首套房贷款全部由本人扣除";
                info.content = "1000/月";
                info.isCheck=false;
            }
            if(i==1) {
                info.name = "首套房贷款由夫妻平分扣除";
                info.content = "500/月";
                info.isCheck=false;
            }
            infoList3.add(info);
        }
        List<SpecialInfo> infoList4=new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpecialInfo info=new SpecialInfo();
            if(i==0) {
                info.name = "位于直辖市、省会城市、计划单列市及国务院确定的其他城市";
                info.content = "1200/月";
                info.isCheck=false;
            }
            if(i==1) {
                info.name = "市辖区户籍人口超过100万";
                info.content = "1000/月";
                info.isCheck=false;
            }
            if(i==2) {
                info.name = "市辖区户籍人口不超过100万";
                info.content = "800/月";
                info.isCheck=false;
            }
            infoList4.add(info);
        }
        List<SpecialInfo> infoList5=new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SpecialInfo info=new SpecialInfo();
            if(i==0) {
                info.name = "独生子女";
                info.content = "2000/月";
                info.isCheck=false;
            }
            if(i==1) {
                info.name = "非独生2个子女";
                info.content = "1000/月";
                info.isCheck=false;
            }
            if(i==2) {
                info.name = "非独生3个子女";
                info.content = "500/月";
                info.isCheck=false;
            }
            if(i==3) {
                info.name = "非独生4个子女";
                info.content = "250/月";
                info.isCheck=false;
            }
            infoList5.add(info);
        }
        lists.add(infoList1);
        lists.add(infoList2);
        lists.add(infoList3);
        lists.add(infoList4);
        lists.add(infoList5);
        adapter=new MyExtendableListViewAdapter(this,lists,grouInfos);
        el_child.setAdapter(adapter);
    }

    /**
     * Overwrites the amount shown for one group. position indexes grouInfos from 0 to 4, and the
     * money string has to stay parseable by the submit handler.
     */
    public void setGroupList(int position,String money){
        grouInfos.get(position).money=money;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.special_act);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        el_child=findViewById(R.id.el_child);
        el_child.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false leaves the default behaviour, so tapping a header expands or
                // collapses it.
                return false;
            }
        });
        el_child.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Returning true consumes child clicks, so the list itself takes no default action
                // for them.
                return true;
            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sums all five group amounts. For example, "1000/月", "500/月" and three "0.00/月"
                // give 1500.0, which is sent as the string "1500.0". Any other suffix or text
                // would make parseDouble throw.
                double moneyTotal=0;
                for (int i=0;i<grouInfos.size();i++) {
                    String amount= grouInfos.get(i).money.replace("/月","");
                    moneyTotal+= Double.parseDouble(amount);
                }

                Intent intent=new Intent();
                intent.putExtra("s_money",moneyTotal+"");
                // The caller must recognise result code 86 and read "s_money" from the returned
                // Intent.
                setResult(86,intent);
                finish();
                Log.d("TAGA","__hahah___"+moneyTotal);
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });
        initFisrt();
        init();
    }

}
