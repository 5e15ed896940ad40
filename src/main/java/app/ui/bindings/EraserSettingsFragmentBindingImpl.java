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
 * It is realization of {@link EraserSettingsFragmentBinding}
 */
@SuppressWarnings("unused")
public class EraserSettingsFragmentBindingImpl extends EraserSettingsFragmentBinding {

  // Included layouts
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  // Included views
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root FrameLayout, and bt_to_loader_eraser and tv_to_loader_description take
    // slots 1 and 2, so there are 3 slots in all.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bt_to_loader_eraser, 1);
    sViewsWithIds.put(R.id.tv_to_loader_description, 2);
  }


  private @NonNull final android.widget.FrameLayout rootLayout;
  private long dirtyFlags = -1L;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   */
  public EraserSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Parametric constructor invocation requires to map view by this way
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // No variables are bound, so a pass only clears the pending flag.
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
      // 0x1 is the only bit used here; any nonzero value marks the binding pending.
      dirtyFlags = 0x1L;
    }
    // Request all bindings execute
    this.requestRebind();
  }

  private EraserSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments must follow the parent's parameter order: the button first, then the description.
    super(bindingComponent, root, 0, ((android.widget.Button)bindings[1]), ((android.widget.TextView)bindings[2]));
    this.rootLayout = (android.widget.FrameLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    // This is the last step, run after the root tag is set.
    this.invalidateAll();
  }

}
