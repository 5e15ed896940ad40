package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sx.scanxpro.R;

/**
 * Abstract data binding class, it able to be a template for generated binding implementation class {@link EraserSettingsFragmentBindingImpl}
 * It is representation of eraser_settings_fragment.xml
 */
public abstract class EraserSettingsFragmentBinding extends androidx.databinding.ViewDataBinding {
  /**
   * These are the exposed views; the implementation fills them from slots 1 and 2.
   */
  @NonNull
  public final android.widget.Button toLoaderButton;

  @NonNull
  public final android.widget.TextView toLoaderDescription;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   * @param localFieldCount - count of observable local fields
   * @param toLoaderButton - go to LOADER button
   * @param toLoaderDescription - text describes purpose of TO LOADER
   */
  protected EraserSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button toLoaderButton, TextView toLoaderDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toLoaderButton = toLoaderButton;
    this.toLoaderDescription = toLoaderDescription;
  }

  /**
   * Static method for getting {@link EraserSettingsFragmentBinding} by using LayoutInflater, parent ViewGroup and
   * attached to root param, and then
   * Inflate it onto new {@link EraserSettingsFragmentBinding} without a binding component
   * @param inflater - LayoutInflater
   * @return - {@link EraserSettingsFragmentBinding}
   */
  @NonNull
  public static EraserSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is queried but not passed on
    DataBindingUtil.getDefaultComponent();
    // All inflation goes through the four-argument overload.
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Static method ot getting {@link EraserSettingsFragmentBinding} by using LayoutInflater param, parent ViewGroup,
   * attached to root param and binding component
   * Inflate it onto new {@link EraserSettingsFragmentBinding} using the provided parent
   * @param inflater - LayoutInflater
   * @param attachToRoot - boolean param
   * @param component - binding component
   * @return
   */
  @NonNull
  public static EraserSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The result is cast from ViewDataBinding; if eraser_settings_fragment maps to another binding
    // class, the cast throws ClassCastException.
    return ((EraserSettingsFragmentBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.eraser_settings_fragment, root, attachToRoot, component));
  }
}
