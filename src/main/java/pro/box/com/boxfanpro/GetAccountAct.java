/*
 * Picks the recipient of a transfer for AccountsAct, which starts it for a result. It lists and
 * searches the user's team members as TeamSerachActivity does; tapping a member returns it as the
 * Serializable "info" (KuTeamInfo.Data) with RESULT_OK and closes. Going back returns nothing, so
 * AccountsAct keeps its earlier choice.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import pro.box.com.boxfanpro.info.KuTeamInfo;

/*
 * 选择联系人
 * */
public class GetAccountAct extends TeamSerachActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        pickText = "选择";
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtTitle)).setText("选择联系人");
    }

    @Override
    protected void pick(KuTeamInfo.Data data) {
        Intent intent = new Intent();
        intent.putExtra("info", data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
