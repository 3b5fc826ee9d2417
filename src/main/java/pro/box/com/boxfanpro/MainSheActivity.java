/*
 * The main screen of the second mode (社保/兼职): MainActivity's three tabs filled with the She
 * fragments. IndextSheFragment casts its host to MainActivity for setMsgFrag, which this class
 * inherits.
 */
package pro.box.com.boxfanpro;

import android.support.v4.app.Fragment;

import pro.box.com.boxfanpro.fragment.IndextSheFragment;
import pro.box.com.boxfanpro.fragment.MessageSheFragment;
import pro.box.com.boxfanpro.fragment.SingerSheFragment;

public class MainSheActivity extends MainActivity {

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
