/*
 * Binds the main screen layout, which holds 49 id-mapped views and one included
 * emulator_search_list layout. The constructor maps the view tree into 51 slots, passes them to
 * the superclass in its parameter order and registers the included binding as a child. There are
 * no bound variables, so executeBindings, hasPendingBindings and invalidateAll only manage a dirty
 * flag. Each of them also forwards to the child binding, which keeps both bindings in step.
 */
package app.ui.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.sx.scanxpro.R;

/**
 * Data binding class, it able connect Java variables with XML file
 */
@SuppressWarnings("unused")
public class MainScreenBinding extends BaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private @NonNull final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1L sets every bit, so the screen counts as pending from construction until executeBindings
     * runs.
     */
    private long dirtyFlags = -1L;

    static {
        // Capacity 51 matches the slot count. The include entry says the emulator_search_list
        // layout sits inside the view in slot 0, the root, and that its binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(51);
        sIncludes.setIncludes(0, new String[] {"emulator_search_list"},
            new int[] {1},
            new int[] {R.layout.emulator_search_list}
        );
        // Values are slots in the mapBindings array and run from 2 to 50 after the include in slot
        // 1. Adding an id means taking slot 51 and raising both counts of 51.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_logo, 2);
        sViewsWithIds.put(R.id.cl_app_settings, 3);
        sViewsWithIds.put(R.id.bt_to_app_settings, 4);
        sViewsWithIds.put(R.id.tv_permissions_requered, 5);
        sViewsWithIds.put(R.id.guideline_main, 6);
        sViewsWithIds.put(R.id.cl_location_settings, 7);
        sViewsWithIds.put(R.id.tv_location_enable_required, 8);
        sViewsWithIds.put(R.id.bt_open_location_settings, 9);
        sViewsWithIds.put(R.id.ll_app_info, 10);
        sViewsWithIds.put(R.id.txt_app_version, 11);
        sViewsWithIds.put(R.id.tv_local_version, 12);
        sViewsWithIds.put(R.id.ll_user_info, 13);
        sViewsWithIds.put(R.id.txt_user_info, 14);
        sViewsWithIds.put(R.id.tv_user_name, 15);
        sViewsWithIds.put(R.id.tv_quit, 16);
        sViewsWithIds.put(R.id.progress_load_bar, 17);
        sViewsWithIds.put(R.id.cl_eraser, 18);
        sViewsWithIds.put(R.id.tlEraser, 19);
        sViewsWithIds.put(R.id.vpEraser, 20);
        sViewsWithIds.put(R.id.cl_app_init, 21);
        sViewsWithIds.put(R.id.textView, 22);
        sViewsWithIds.put(R.id.tv_get_detail_info, 23);
        sViewsWithIds.put(R.id.bt_update, 24);
        sViewsWithIds.put(R.id.cl_app_init_end, 25);
        sViewsWithIds.put(R.id.tv_txt_init_end, 26);
        sViewsWithIds.put(R.id.tv_txt_select_device, 27);
        sViewsWithIds.put(R.id.cl_emu_selected, 28);
        sViewsWithIds.put(R.id.tv_sn_txt, 29);
        sViewsWithIds.put(R.id.tv_sn, 30);
        sViewsWithIds.put(R.id.tv_fw_txt, 31);
        sViewsWithIds.put(R.id.tv_fw, 32);
        sViewsWithIds.put(R.id.tv_time_st, 33);
        sViewsWithIds.put(R.id.tv_load_to_emu_txt, 34);
        sViewsWithIds.put(R.id.til_fw_spinner, 35);
        sViewsWithIds.put(R.id.actv_fw, 36);
        sViewsWithIds.put(R.id.bt_fw_load, 37);
        sViewsWithIds.put(R.id.tv_time_st_txt, 38);
        sViewsWithIds.put(R.id.cl_access_denied, 39);
        sViewsWithIds.put(R.id.tv_access_denied_txt, 40);
        sViewsWithIds.put(R.id.tv_call_distrib, 41);
        sViewsWithIds.put(R.id.cl_emu_busy, 42);
        sViewsWithIds.put(R.id.tv_busy_txt, 43);
        sViewsWithIds.put(R.id.bt_to_loader, 44);
        sViewsWithIds.put(R.id.tv_status_work, 45);
        sViewsWithIds.put(R.id.tv_to_loader_description, 46);
        sViewsWithIds.put(R.id.cl_flashing, 47);
        sViewsWithIds.put(R.id.tv_attention_txt, 48);
        sViewsWithIds.put(R.id.txt_balance, 49);
        sViewsWithIds.put(R.id.tv_coins, 50);
    }

    /**
     * Parametric constructor
     * @param bindingComponent - {@link DataBindingComponent}
     * @param root - root view
     */
    public MainScreenBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The tree is mapped once, and the returned array is indexed by the slot numbers above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared under the lock because hasPendingBindings reads it and invalidateAll
        // writes it, and both also lock on this.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
        // The included binding keeps its own dirty state, so its pass is run here as part of the
        // screen's pass.
        ViewDataBinding.executeBindingsOn(emulatorSearchList);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // A change pending only in the included list still makes the whole screen report pending
        // bindings.
        if (emulatorSearchList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks a pass as pending, since no variable reads this bit.
            this.dirtyFlags = 2L;
        }
        // The child is invalidated too, so the pass requested next has work to do for it when
        // executeBindings forwards to it.
        emulatorSearchList.invalidateAll();
        this.requestRebind();
    }

    private MainScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1. Arguments follow the superclass parameter order, not slot order:
        // slot 36 (actv_fw) comes first, the included binding from slot 1 sits among the views,
        // and slot 20 (vpEraser) comes last. Moving one cast misassigns a field or fails with a
        // ClassCastException.
        super(bindingComponent, root, 1, ((AutoCompleteTextView)bindings[36]), ((Button)bindings[37]), ((Button)bindings[9]), ((Button)bindings[4]), ((Button)bindings[44]), ((Button)bindings[24]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[39]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[21]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[25]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[3]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[42]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[28]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[18]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[47]), ((androidx.constraintlayout.widget.ConstraintLayout)bindings[7]), ((androidx.constraintlayout.widget.Guideline)bindings[6]), ((ImageView)bindings[2]), ((LinearLayout)bindings[10]), ((LinearLayout)bindings[13]), ((ProgressBar)bindings[17]), ((EmulatorSearchListBinding)bindings[1]), ((TextView)bindings[22]), ((TextInputLayout)bindings[35]), ((TabLayout)bindings[19]), ((TextView)bindings[40]), ((TextView)bindings[48]), ((TextView)bindings[43]), ((TextView)bindings[41]), ((TextView)bindings[50]), ((TextView)bindings[32]), ((TextView)bindings[31]), ((TextView)bindings[23]), ((TextView)bindings[34]), ((TextView)bindings[12]), ((TextView)bindings[8]), ((TextView)bindings[5]), ((TextView)bindings[16]), ((TextView)bindings[30]), ((TextView)bindings[29]), ((TextView)bindings[45]), ((TextView)bindings[33]), ((TextView)bindings[38]), ((TextView)bindings[46]), ((TextView)bindings[26]), ((TextView)bindings[27]), ((TextView)bindings[15]), ((TextView)bindings[11]), ((TextView)bindings[49]), ((TextView)bindings[14]), ((ViewPager2)bindings[20]));
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout)bindings[0];
        // Clears the binding tag on the root now that it has been mapped.
        this.rootLayout.setTag(null);
        // Makes the included binding send its rebind requests through this one.
        this.setContainedBinding(this.emulatorSearchList);
        this.setRootTag(root);
        // Marks both bindings dirty and requests the first pass.
        this.invalidateAll();
    }
}
