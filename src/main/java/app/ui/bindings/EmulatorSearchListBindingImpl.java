package app.ui.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sx.scanxpro.R;

/**
 * Data binding class, it able connect Java variables with XML file
 * It is realization of {@link EmulatorSearchListBinding}
 */
@SuppressWarnings("unused")
public class EmulatorSearchListBindingImpl extends EmulatorSearchListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Parametric constructor related
    sIncludes = null;
    // Slot 0 is the root, found by tag, and slots 1 to 5 come from ids, hence the 6 slots for
    // mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_search_emulators, 1);
    sViewsWithIds.put(R.id.tv_search_emulators, 2);
    sViewsWithIds.put(R.id.pb_search_emulators, 3);
    sViewsWithIds.put(R.id.bt_refresh, 4);
    sViewsWithIds.put(R.id.rv_search_emulators, 5);
  }

  private long dirtyFlags = -1L;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   */
  public EmulatorSearchListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Parametric constructor invocation requires to map view by this way
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // Any nonzero flag reads as pending until this clears it.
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
      // Any nonzero value marks the binding pending; 0x2 simply replaces the initial -1L.
      dirtyFlags = 0x2L;
    }
    // Request all bindings execute
    this.requestRebind();
  }

  private EmulatorSearchListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root in slot 0 doubles as searchContainer, so no separate root field is kept.
    super(bindingComponent, root, 0, ((ImageButton)bindings[4]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[0]), ((LinearLayout)bindings[1]), ((ProgressBar)bindings[3]), ((RecyclerView)bindings[5]), ((TextView)bindings[2]));
    // Clears the binding tag that mapBindings used to find the root.
    this.searchContainer.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }
}
