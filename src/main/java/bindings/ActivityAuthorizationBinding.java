/*
 * Base binding of the login screen: it keeps the two text fields and two buttons that its Impl
 * hands in, and inflate builds one from the layout with no parent and no binding component.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.sx.scanxpro.R;

/**
 * Abstract data binding class of activity_authorization.xml, the template of
 * {@link databinding.ActivityAuthorizationBindingImpl}.
 */
public abstract class ActivityAuthorizationBinding extends ViewDataBinding {
  @NonNull
  public final EditText editLogin;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnWebsite;

  /**
   * The view arguments must come in this order, since the Impl fills them from its slots 1 to 4.
   */
  protected ActivityAuthorizationBinding(Object bindingComponent, View root, int localFieldCount,
      EditText editLogin, EditText editPassword, Button btnLogin, Button btnWebsite) {
    super(bindingComponent, root, localFieldCount);
    this.editLogin = editLogin;
    this.editPassword = editPassword;
    this.btnLogin = btnLogin;
    this.btnWebsite = btnWebsite;
  }

  @NonNull
  public static ActivityAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, for the caller to attach.
    return ViewDataBinding.<ActivityAuthorizationBinding>inflateInternal(inflater, R.layout.activity_authorization, null, false, null);
  }
}
