/*
 * Lists messages fetched from the server and opens a detail screen for the one tapped.
 * onCreateView sets up the list and its click handler, then init requests the messages, parses the
 * reply into MsgSheInfo and installs a new MsgAdapter over its data list. The click handler and
 * the adapter both read the shared dataList, so both reflect the reply that was parsed last.
 */
package pro.box.com.boxfanpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.MsgSheActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.MsgSheInfo;
import pro.box.com.boxfanpro.util.Client;

public class MessageSheFragment extends Fragment {
    private ListView mListView;
    private List<MsgSheInfo.Data> dataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.msgshe_activity,container,false);

        Log.d("TAGA","____222222__");
        mListView= (ListView) view.findViewById(R.id.mListView);
        // Only the tapped item's title is passed on, as the "title" extra; MsgSheActivity gets
        // nothing else about the message.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),MsgSheActivity.class);
                intent.putExtra("title",dataList.get(position).title);
                startActivity(intent);
            }
        });

        init();

        return view;

    }

    /**
     * No message is shown when the request fails, unlike MessageFragment, which shows a network
     * toast.
     */
    private void init() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {

                Log.d("TAGA","__323232____"+s);
                // A failed request (null) leaves the list empty.
                if (s == null) return;

                // Unlike MessageFragment, the raw reply is parsed directly with no JSONUtil
                // unwrapping.
                MsgSheInfo info=new Gson().fromJson(s,MsgSheInfo.class);
                // A new adapter is set on every reply rather than refreshing an existing one;
                // getCount reads dataList directly.
                dataList =info.data;
                mListView.setAdapter(new MsgAdapter());
            }
        },getActivity()).getSheMsg();
    }
    /**
     * Binds rows by position straight from dataList: title, creation date and content each go to
     * their own text view.
     */
    private class MsgAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the message; the click handler looks up dataList on
            // its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new msg_item row is inflated on every call and convertView is not used, so each
            // call returns a fresh view.
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.msg_item,null);
            TextView txtName=(TextView)view.findViewById(R.id.txtName);
            TextView txtDate=(TextView)view.findViewById(R.id.txtDate);
            TextView txtContent=(TextView)view.findViewById(R.id.txtContent);
            txtName.setText(dataList.get(position).title);
            txtDate.setText(dataList.get(position).createDate);
            txtContent.setText(dataList.get(position).content);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
