/*
 * Connects each @BindView field of SocialActivity to its view in the layout and disconnects them
 * again. The constructor looks up every id under a source view, by default the activity's decor
 * view, and assigns the typed result to the matching field. unbind nulls the same fields and drops
 * the target, so each is called once, constructor first.
 */
package pro.box.com.boxfanpro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SocialActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private SocialActivity target;

  @UiThread
  public SocialActivity_ViewBinding(SocialActivity target) {
    // Searches the whole window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialActivity_ViewBinding(SocialActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // its view is not of the requested class, so a layout mismatch surfaces at bind time rather
    // than as a later null.
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'txtCity'", TextView.class);
    target.txtTiao = Utils.findRequiredViewAsType(source, R.id.txtTiao, "field 'txtTiao'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'txtType'", TextView.class);
    target.txtSheJi = Utils.findRequiredViewAsType(source, R.id.txtSheJi, "field 'txtSheJi'", TextView.class);
    target.txtSheScale = Utils.findRequiredViewAsType(source, R.id.txtSheScale, "field 'txtSheScale'", TextView.class);
    target.txtSheQi = Utils.findRequiredViewAsType(source, R.id.txtSheQi, "field 'txtSheQi'", TextView.class);
    target.txtSheGe = Utils.findRequiredViewAsType(source, R.id.txtSheGe, "field 'txtSheGe'", TextView.class);
    target.txtSheAll = Utils.findRequiredViewAsType(source, R.id.txtSheAll, "field 'txtSheAll'", TextView.class);
    target.txtGongJi = Utils.findRequiredViewAsType(source, R.id.txtGongJi, "field 'txtGongJi'", TextView.class);
    target.txtGongScale = Utils.findRequiredViewAsType(source, R.id.txtGongScale, "field 'txtGongScale'", TextView.class);
    target.txtGongQi = Utils.findRequiredViewAsType(source, R.id.txtGongQi, "field 'txtGongQi'", TextView.class);
    target.txtGongGe = Utils.findRequiredViewAsType(source, R.id.txtGongGe, "field 'txtGongGe'", TextView.class);
    target.txtGongAll = Utils.findRequiredViewAsType(source, R.id.txtGongAll, "field 'txtGongAll'", TextView.class);
    target.txtHeji = Utils.findRequiredViewAsType(source, R.id.txtHeji, "field 'txtHeji'", TextView.class);
    target.l_she = Utils.findRequiredViewAsType(source, R.id.l_she, "field 'l_she'", LinearLayout.class);
    target.l_gong = Utils.findRequiredViewAsType(source, R.id.l_gong, "field 'l_gong'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view so the activity no longer holds references to them after unbinding.
    target.txtCity = null;
    target.txtTiao = null;
    target.txtType = null;
    target.txtSheJi = null;
    target.txtSheScale = null;
    target.txtSheQi = null;
    target.txtSheGe = null;
    target.txtSheAll = null;
    target.txtGongJi = null;
    target.txtGongScale = null;
    target.txtGongQi = null;
    target.txtGongGe = null;
    target.txtGongAll = null;
    target.txtHeji = null;
    target.l_she = null;
    target.l_gong = null;
  }
}
