package app.ui.bindings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract data binding class, it able to be a template for generated binding implementation class.
 * It is representation of {@literal emulator_search_list.xml}
 */
public abstract class EmulatorSearchListBinding extends ViewDataBinding {

  /**
   * Only the implementation's constructor casts fill these fields; no data is bound to them, and
   * the implementation's executeBindings only clears flags.
   */
  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout searchContainer;

  @NonNull
  public final LinearLayout emulatorsLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView emulatorList;

  @NonNull
  public final TextView emptyText;

  /**
   * Parametric constructor
   * @param bindingComponent - {@link DataBindingComponent}
   * @param root - root view
   * @param localFieldCount - count of observable local fields
   * @param refreshButton - refresh button
   * @param searchContainer - root container
   * @param emulatorsLayout - emulators search layout
   * @param progressBar - search progress bar
   * @param emulatorList - list of found emulators
   * @param emptyText - search status text
   */
  protected EmulatorSearchListBinding(Object bindingComponent, View root, int localFieldCount,
      ImageButton refreshButton,
      androidx.constraintlayout.widget.ConstraintLayout searchContainer, LinearLayout emulatorsLayout, ProgressBar progressBar,
      RecyclerView emulatorList, TextView emptyText) {
    // Views are stored as given; the layout's root container arrives as searchContainer, so it is
    // both a field and the binding root.
    super(bindingComponent, root, localFieldCount);
    this.refreshButton = refreshButton;
    this.searchContainer = searchContainer;
    this.emulatorsLayout = emulatorsLayout;
    this.progressBar = progressBar;
    this.emulatorList = emulatorList;
    this.emptyText = emptyText;
  }
}
