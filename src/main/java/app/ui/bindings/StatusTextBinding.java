/*
 * Declares the three text views and the bound EmulatorItem of a status card. A subclass supplies
 * the views and implements setEmulatorInfo.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ble.emulator.EmulatorItem;

public abstract class StatusTextBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView primaryText;

  @NonNull
  public final android.widget.TextView secondaryText;

  @NonNull
  public final android.widget.TextView tertiaryText;

  /**
   * The bound item, which may be null; subclasses read it only when bindings execute.
   */
  protected EmulatorItem mEmulatorInfo;

  protected StatusTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView primaryText, TextView secondaryText, TextView tertiaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  /**
   * Implementations store the item and request a rebind rather than touching the views directly.
   */
  public abstract void setEmulatorInfo(@Nullable EmulatorItem emulatorInfo);
}
