/*
 * Pay-password entry shown over the transfer screen. The confirm button hands the entered text to
 * the host's TextCallback (the Context passed in) and leaves the popup open; the host dismisses
 * it once the server has accepted the password.
 */
package pro.box.com.boxfanpro.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import pro.box.com.boxfanpro.R;

public class CusPopuWinView extends PopupWindow {

    public interface TextCallback {
        void getTextValue(String value);
    }

    private TextCallback textCallback;
    private EditText editPw;

    public CusPopuWinView(Context context) {
        super(context);
        if (context instanceof TextCallback) {
            textCallback = (TextCallback) context;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.cus_popu_win_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The keyboard pushes the panel up instead of covering it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editPw = (EditText) view.findViewById(R.id.editPayPw);
        view.findViewById(R.id.txtPayClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnSure = (Button) view.findViewById(R.id.btnPaySure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editPw.getText().toString().trim();
                if (textCallback != null) {
                    textCallback.getTextValue(value);
                }
            }
        });
    }
}
