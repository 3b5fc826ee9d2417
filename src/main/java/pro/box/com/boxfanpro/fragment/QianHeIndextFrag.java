/*
 * Shows an index screen whose three rows each open QianHeListAct with an int status extra: 0 for
 * l_Wei, 1 for l_Yi and 2 for l_Fan. Its btnTi button opens TiHuoAct with the string extra "type"
 * set to "2". Each time the view is created, it also requests data through Client.getDituiServer
 * and parses a non-null reply into kuInfo.
 */
package pro.box.com.boxfanpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import pro.box.com.boxfanpro.QianHeListAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.TiHuoAct;
import pro.box.com.boxfanpro.info.DiKuInfo;
import pro.box.com.boxfanpro.util.Client;

public class QianHeIndextFrag extends Fragment {
    private TextView txtFan;
    private TextView txtYi;
    private TextView txtWei;
    private Button btnTi;
    private Button btnFa;
    /**
     * Replaced by each non-null reply; stays null until the first one is parsed.
     */
    DiKuInfo kuInfo;
    private LinearLayout l_Fan;
    private LinearLayout l_Yi;
    private LinearLayout l_Wei;
    @Nullable
    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState ) {
        // No parent is given to the inflater, so the view is not attached here and is returned as
        // built.
        View view = inflater.inflate ( R.layout.qianhe_indext_frag , null );
        txtFan = view.findViewById ( R.id.txtFan );
        txtWei = view.findViewById ( R.id.txtWei );
        txtYi = view.findViewById ( R.id.txtYi );
        btnTi = view.findViewById (R.id. btnTihuo );
        btnFa = view.findViewById ( R.id.btnfahuo );
        l_Wei = view.findViewById ( R.id.l_wei );
        l_Fan = view.findViewById (R.id. l_Fan );
        l_Yi = view.findViewById (R.id.l_Yi );
        l_Wei.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                intentList ( 0 );
            }
        } );
        l_Fan.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                intentList ( 2 );
            }
        } );
        l_Yi.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                intentList (1);
            }
        } );
        btnTi.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                Intent intent = new Intent ();
                intent.setClass ( getActivity (),TiHuoAct.class );
                // Unlike the status extra, this one is put as a string.
                intent.putExtra ( "type","2" );
                startActivity ( intent );
            }
        } );

        // The request starts after the listeners are set and runs again every time the view is
        // created.
        initDate ();
        return view;
    }
 /**
  * The status is put as an int, so the receiving activity has to read "status" as an int rather
  * than a string.
  */
 private void intentList( int status){
     Intent intent = new Intent ();
     intent.setClass ( getActivity (),QianHeListAct.class );
     intent.putExtra ( "status",status );
     startActivity ( intent );
 }
    private void initDate(){
        Client client = new Client ( new Client.CallBack2 () {
            @Override
            public void setResult ( String result ) {
                // A null reply is ignored, leaving kuInfo as it was.
                if (result==null)return;
                Gson gson = new Gson();
                kuInfo = gson.fromJson ( result,DiKuInfo.class );

                kuInfo . code . equals ( "1" );
            }
        } ,getActivity ());
        client.getDituiServer ();
    }
}
