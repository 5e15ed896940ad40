package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sx.scanxpro.R;

/**
 * Abstract data binding class, it able to be a template for generated binding implementation class {@link EraserDtcFragmentBindingImpl}
 * It is representation of eraser_dtc_fragment.xml
 */
public abstract class EraserDtcFragmentBinding extends androidx.databinding.ViewDataBinding {
  /**
   * This is the only view exposed; the implementation takes it from slot 1, mapped from
   * bt_dtc_erase.
   */
  @NonNull
  public final android.widget.Button eraseButton;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   * @param localFieldCount - count of observable local fields
   * @param eraseButton - erase DTC button
   */
  protected EraserDtcFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button eraseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eraseButton = eraseButton;
  }

  /**
   * Static method for getting {@link EraserDtcFragmentBinding} by using LayoutInflater, parent ViewGroup and
   * attached to root param, and then
   * Inflate it onto new {@link EraserDtcFragmentBinding} without a binding component
   * @return - {@link EraserDtcFragmentBinding}
   */
  @NonNull
  public static EraserDtcFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is queried but not passed on
    DataBindingUtil.getDefaultComponent();
    // All inflation goes through the four-argument overload, which also does the cast.
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Static method ot getting {@link EraserDtcFragmentBinding} by using LayoutInflater param, parent ViewGroup,
   * attached to root param and binding component
   * Inflate it onto new {@link EraserDtcFragmentBinding} using the provided parent
   * @return
   */
  @NonNull
  public static EraserDtcFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal returns a plain ViewDataBinding; the cast holds only if eraser_dtc_fragment
    // produces an EraserDtcFragmentBinding, and otherwise throws ClassCastException.
    return ((EraserDtcFragmentBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.eraser_dtc_fragment, root, attachToRoot, component));
  }
}
