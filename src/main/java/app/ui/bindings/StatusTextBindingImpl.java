/*
 * Shows an EmulatorItem's name and status on a card. setEmulatorInfo stores the item, sets bit 0x1
 * and requests a rebind, and invalidateAll sets bit 0x2. executeBindings copies and clears the
 * flags under a lock. If either bit was set, it writes the name to primaryText and the status to
 * secondaryText. tertiaryText is mapped by id but left untouched.
 */
package app.ui.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.BindingAdapters;
import com.sx.scanxpro.R;
import app.ble.emulator.EmulatorItem;

public class StatusTextBindingImpl extends StatusTextBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 3 is the only id-mapped view; slot 0 is the card root and slots 1 and 2 are the tagged
    // text views.
    sViewsWithIds.put(R.id.tv_txt_status, 3);
  }

  private @NonNull final CardView cardView;
  /**
   * -1L sets every bit, so the binding reports pending work until executeBindings first runs.
   */
  private long mDirtyFlags = -1L;
  public StatusTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    boolean emulatorInfoNonNull = false;
    java.lang.String emulatorInfoStatus = null;
    java.lang.String emulatorInfoEmuName = null;
    EmulatorItem emulatorInfo = mEmulatorInfo;

    // 0x3 masks both bits. For example, a set item leaves the flags at 0x1, 0x1 & 0x3 is 1, and
    // both texts are written. A null item skips the getters, and null goes to both texts.
    if ((dirtyFlags & 0x3L) != 0) {
      emulatorInfoNonNull = (emulatorInfo) != (null);

        if (emulatorInfoNonNull) {
            emulatorInfoStatus = emulatorInfo.getStatus();
            emulatorInfoEmuName = emulatorInfo.getEmuName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      BindingAdapters.setText(this.primaryText, emulatorInfoEmuName);
      BindingAdapters.setText(this.secondaryText, emulatorInfoStatus);
    }
  }
  @Override
  public void setEmulatorInfo(@Nullable EmulatorItem EmulatorInfo) {
    this.mEmulatorInfo = EmulatorInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Property callbacks are notified before the rebind request is made.
    notifyPropertyChanged(1);
    super.requestRebind();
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
      // The value replaces any pending 0x1 bit; since 0x2 is also inside the mask, the next pass
      // still rewrites both texts.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }
  private StatusTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    // Tags are cleared only on the two tag-located text views; tertiaryText came from the id map.
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
