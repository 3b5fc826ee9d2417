/*
 * The main screen of the second mode (社保/兼职): MainActivity's three tabs filled with the She
 * fragments. Opening it finishes the screens that AppManager keeps. IndextSheFragment casts its
 * host to MainActivity for setMsgFrag, which this class inherits.
 */
package pro.box.com.boxfanpro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import pro.box.com.boxfanpro.fragment.IndextSheFragment;
import pro.box.com.boxfanpro.fragment.MessageSheFragment;
import pro.box.com.boxfanpro.fragment.SingerSheFragment;
import pro.box.com.boxfanpro.util.AppManager;

public class MainSheActivity extends MainActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The social insurance and calculator flows end here, so their kept screens close.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected Fragment createHomeFragment() {
        return new IndextSheFragment();
    }

    @Override
    protected Fragment createMessageFragment() {
        return new MessageSheFragment();
    }

    @Override
    protected Fragment createMineFragment() {
        return new SingerSheFragment();
    }
}
