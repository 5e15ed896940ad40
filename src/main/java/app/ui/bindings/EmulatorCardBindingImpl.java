package app.ui.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.BindingAdapters;
import com.sx.scanxpro.R;
import app.ble.emulator.EmulatorItem;

/**
 * Data binding class, it able connect Java variables with XML file
 * It is realization of {@link EmulatorCardBinding}
 */
@SuppressWarnings("unused")
public class EmulatorCardBindingImpl extends EmulatorCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Parametric constructor related
    sIncludes = null;
    // Slots 4 to 8 come from ids, slot 0 is the CardView root and slots 1 to 3 are views found by
    // binding tag, giving the 9 slots passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_status_work, 4);
    sViewsWithIds.put(R.id.iv_emulator_logo, 5);
    sViewsWithIds.put(R.id.tv_text_serial_number, 6);
    sViewsWithIds.put(R.id.tv_txt_firmware, 7);
    sViewsWithIds.put(R.id.tv_status_code, 8);
  }

  private @NonNull final CardView cardView;
  private long dirtyFlags = -1L;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   */
  public EmulatorCardBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Parametric constructor invocation requires to map view by this way
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // Flags are copied and cleared under the lock, so a setEmulatorInfo during this pass sets its
    // bit again and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      // this synchronized(this) gets current dirty flag and sets it to 0,
      // bc it all observable properties were already updated
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    boolean emulatorInfoNonNull = false;
    String emulatorInfoSn = null;
    String emulatorInfoFw = null;
    String emulatorInfoEmuName = null;

    // Gets current property
    EmulatorItem emulatorInfo = mEmulatorInfo;

    // Null check
    if ((dirtyFlags & 0x3L) != 0) {
      // Bit 0x1 is set by setEmulatorInfo and 0x2 by invalidateAll, and mask 0x3 redraws on
      // either. With a null item all three strings stay null.
      emulatorInfoNonNull = (emulatorInfo) != null;

      if (emulatorInfoNonNull) {
        emulatorInfoSn = emulatorInfo.getSn();
        emulatorInfoFw = emulatorInfo.getFirmware();
        emulatorInfoEmuName = emulatorInfo.getEmuName();
      }
    }

    // Main part, when all observable properties updated - update UI
    if ((dirtyFlags & 0x3L) != 0) {
      BindingAdapters.setText(this.emuName, emulatorInfoEmuName);
      BindingAdapters.setText(this.firmware, emulatorInfoFw);
      BindingAdapters.setText(this.serialNumber, emulatorInfoSn);
    }
  }

  @Override
  public void setEmulatorInfo(@Nullable EmulatorItem EmulatorInfo) {
    // Assigned before the flag is set under the lock, so a pass that sees bit 0x1 also reads this
    // item.
    this.mEmulatorInfo = EmulatorInfo;

    // Mark the bound variable as changed
    synchronized(this) {
      this.dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);

    // Request bindings execute
    super.requestRebind();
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
      // This is an assignment, not an OR, so a pending 0x1 is dropped; 0x2 alone still passes the
      // 0x3 mask and rebinds every text.
      dirtyFlags = 0x2L;
    }
    // Request all bindings execute
    this.requestRebind();
  }

  private EmulatorCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, ((ImageView)bindings[5]), ((ImageView)bindings[4]), ((TextView)bindings[1]), ((TextView)bindings[3]), ((TextView)bindings[2]), ((TextView)bindings[8]), ((TextView)bindings[6]), ((TextView)bindings[7]));
    this.cardView = (CardView)bindings[0];
    this.cardView.setTag(null);
    // Clears the binding tags used to locate these three views in mapBindings.
    this.emuName.setTag(null);
    this.firmware.setTag(null);
    this.serialNumber.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }
}
