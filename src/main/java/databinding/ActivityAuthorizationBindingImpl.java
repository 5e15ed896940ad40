package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.ActivityAuthorizationBinding;
import com.sx.scanxpro.R;

/**
 * Data binding class of activity_authorization.xml, the realization of {@link ActivityAuthorizationBinding}.
 */
public class ActivityAuthorizationBindingImpl extends ActivityAuthorizationBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root found by its tag and slots 1 to 4 come from ids, so there are 5 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.et_login, 1);
    sViewsWithIds.put(R.id.et_password, 2);
    sViewsWithIds.put(R.id.bt_login, 3);
    sViewsWithIds.put(R.id.bt_website, 4);
  }

  private long dirtyFlags = -1L;

  public ActivityAuthorizationBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No bound variables, only the dirty flag is reset
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    this.requestRebind();
  }

  private ActivityAuthorizationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (EditText) bindings[1], (EditText) bindings[2], (Button) bindings[3], (Button) bindings[4]);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }
}
