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
 * It is realization of {@link EraserDtcFragmentBinding}
 */
@SuppressWarnings("unused")
public class EraserDtcFragmentBindingImpl extends EraserDtcFragmentBinding {

  // Included layouts
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  // Included views
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Parametric constructor related
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the FrameLayout root and slot 1 the button, so there are 2 slots for mapBindings.
    sViewsWithIds.put(R.id.bt_dtc_erase, 1);
  }


  private @NonNull final android.widget.FrameLayout rootLayout;
  private long dirtyFlags = -1L;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   */
  public EraserDtcFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Parametric constructor invocation requires to map view by this way
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // With no variables, a pass only clears the flag that marked it pending.
    synchronized(this) {
      // No bound variables, only the dirty flag is reset
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is the only flag bit in use, since the layout has no variables.
      dirtyFlags = 0x1L;
    }
    // Request all bindings execute
    this.requestRebind();
  }

  private EraserDtcFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 must hold a Button; any other view type with id bt_dtc_erase throws
    // ClassCastException here.
    super(bindingComponent, root, 0, ((android.widget.Button)bindings[1]));
    this.rootLayout = (android.widget.FrameLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    // Called last, so the root tag is already set when a rebind is requested.
    this.invalidateAll();
  }

}
