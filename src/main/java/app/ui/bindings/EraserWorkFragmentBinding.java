package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sx.scanxpro.R;

/**
 * Abstract data binding class, it able to be a template for generated binding implementation class {@link EraserWorkFragmentBindingImpl}
 * It is representation of eraser_work_fragment.xml
 */
public abstract class EraserWorkFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.Button sendButton;

  @NonNull
  public final android.widget.EditText messageInput;

  @NonNull
  public final android.widget.TextView messageText;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   * @param localFieldCount - count of observable local fields
   * @param connectButton - connect to web-socket button
   * @param disconnectButton - disconnect from web-socket button
   * @param sendButton - send message button
   * @param messageInput - edit text for input send message
   * @param messageText - message text view
   */
  protected EraserWorkFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button connectButton, Button disconnectButton, Button sendButton, EditText messageInput,
      TextView messageText) {
    // Assigns all five final fields, including the two declared below the methods; each must be
    // set exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.connectButton = connectButton;
    this.disconnectButton = disconnectButton;
    this.sendButton = sendButton;
    this.messageInput = messageInput;
    this.messageText = messageText;
  }

  @NonNull
  public static EraserWorkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is queried but not passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static EraserWorkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast from ViewDataBinding throws ClassCastException if eraser_work_fragment maps to
    // another binding class.
    return ((EraserWorkFragmentBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.eraser_work_fragment, root, attachToRoot, component));
  }

  /**
   * Final even though declared after the methods; the constructor fills it from slot 1 of the
   * implementation, and disconnectButton from slot 2.
   */
  @Nullable
  public final Button connectButton;

  @Nullable
  public final Button disconnectButton;
}
