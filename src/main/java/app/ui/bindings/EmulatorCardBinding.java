/*
 * Declares the views of one emulator card and the EmulatorItem shown on it. A concrete subclass
 * maps the layout, passes the views to the constructor and implements setEmulatorInfo. That method
 * stores the item and schedules a rebind, which copies the item's name, firmware and serial number
 * into the matching text views.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ble.emulator.EmulatorItem;

/**
 * Abstract data binding class, it able to be a template for generated binding implementation class
 */
public abstract class EmulatorCardBinding extends ViewDataBinding {

  @NonNull
  public final ImageView emulatorLogo;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView emuName;

  @NonNull
  public final TextView firmware;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView serialNumberLabel;

  @NonNull
  public final TextView firmwareLabel;

  /**
   * The item currently bound, which may be null; subclasses read it each time bindings execute,
   * not when it is set.
   */
  protected EmulatorItem mEmulatorInfo;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   * @param localFieldCount - count of observable local fields
   */
  protected EmulatorCardBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView emulatorLogo, ImageView statusIcon, TextView emuName, TextView firmware,
      TextView serialNumber, TextView statusText, TextView serialNumberLabel, TextView firmwareLabel) {
    // localFieldCount tells the base binding how many observable fields to track; the card
    // implementation passes 0 because it observes none.
    super(bindingComponent, root, localFieldCount);
    this.emulatorLogo = emulatorLogo;
    this.statusIcon = statusIcon;
    this.emuName = emuName;
    this.firmware = firmware;
    this.serialNumber = serialNumber;
    this.statusText = statusText;
    this.serialNumberLabel = serialNumberLabel;
    this.firmwareLabel = firmwareLabel;
  }

  /**
   * Implementations must store the item, mark it dirty and request a rebind; the views are not
   * updated inside this call.
   */
  public abstract void setEmulatorInfo(@Nullable EmulatorItem emulatorInfo);
}
