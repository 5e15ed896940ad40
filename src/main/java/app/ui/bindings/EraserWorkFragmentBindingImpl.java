/*
 * Binds the eraser work layout, which has no data variables. The constructor finds the root frame
 * and five id-mapped views and hands them to the superclass as buttons, input and message text.
 * The dirty flag exists only so the data binding runtime can tell whether a pass is pending.
 */
package app.ui.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sx.scanxpro.R;

/**
 * Data binding class, it able connect Java variables with XML file
 * It is realization of {@link EraserWorkFragmentBinding}
 */
@SuppressWarnings("unused")
public class EraserWorkFragmentBindingImpl extends EraserWorkFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each value is a slot in the array that mapBindings returns; slot 0 holds the root, so the
    // ids take slots 1 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bt_connect_websocket, 1);
    sViewsWithIds.put(R.id.bt_disconnect_websocket, 2);
    sViewsWithIds.put(R.id.et_msg_to_websocket, 3);
    sViewsWithIds.put(R.id.bt_send_msg, 4);
    sViewsWithIds.put(R.id.tvMessage, 5);
  }

  private @NonNull final android.widget.FrameLayout rootLayout;
  /**
   * -1L has every bit set, so hasPendingBindings reports true from construction until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public EraserWorkFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the slot count, the root plus the five mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No variables are bound, so clearing the flag is the whole pass.
      this.mDirtyFlags = 0;
    }
  }


  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private EraserWorkFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: slot 4 is the send button
    // and comes before slot 3, the message input.
    super(bindingComponent, root, 0, ((android.widget.Button)bindings[1]),
        ((android.widget.Button)bindings[2]), ((android.widget.Button)bindings[4]),
        ((android.widget.EditText)bindings[3]), ((android.widget.TextView)bindings[5]));
    this.rootLayout = (android.widget.FrameLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);

    // Sets a nonzero flag and requests the first pass.
    invalidateAll();
  }
}
