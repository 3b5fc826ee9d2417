/*
 * Declares three text fields and a click flag, but onCreateView defers to the base Fragment, so
 * this class inflates no layout and the fields stay unassigned.
 */
package pro.box.com.boxfanpro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HomeFragment extends Fragment {
    private TextView txtMsg;
    private TextView txtName;
    private TextView txtNum;
    private boolean isClick=true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the base Fragment's view, so this class supplies no layout of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
