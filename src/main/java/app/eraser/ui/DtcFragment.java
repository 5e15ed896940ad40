/*
 * Shows an erase page that starts erasing the selected emulator through the scan connection passed
 * in. Its DeviceViewModel is resolved from the activity's store, extras and factory through the
 * three Dtc providers, the same way WorkFragment resolves it, so both pages share one instance.
 * Once the view exists, progress updates from that model enable or disable the erase button, and
 * the binding exists only from onCreateView to onDestroyView.
 */
package app.eraser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ble.emulator.EmulatorItem;
import app.scanner.DeviceViewModel;
import app.scanner.ScanViewModel;
import app.ui.bindings.EraserDtcFragmentBinding;


public final class DtcFragment extends Fragment {
    private EraserDtcFragmentBinding binding;
    private final kotlin.Lazy viewModel;
    private final ScanViewModel bluetoothConnection;
    public DtcFragment(ScanViewModel bluetoothConnection) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bluetoothConnection, "bluetoothConnection");
        this.bluetoothConnection = bluetoothConnection;
        // The lazy is created here but resolves only on the first getViewModel call, which must
        // come after attachment because each provider calls requireActivity.
        this.viewModel = androidx.fragment.app.FragmentViewModelLazyKt.createViewModelLazy(this, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DeviceViewModel.class), new DtcStoreProvider(this), new DtcExtrasProvider(null, this), new DtcFactoryProvider(this));
    }

    private EraserDtcFragmentBinding getBinding() {
        EraserDtcFragmentBinding currentBinding = this.binding;
        if (currentBinding == null) {
            throw new RuntimeException("EraserDtcFragmentBinding == null");
        } else {
            return currentBinding;
        }
    }

    private DeviceViewModel getViewModel() {
        return (DeviceViewModel)this.viewModel.getValue();
    }

    /**
     * A null progress leaves the button enabled. For example, 12 enables it and 38 disables it.
     */
    private static final kotlin.Unit onProgressChanged(DtcFragment fragment, Integer progress) {
        // The erase button is disabled while the progress code is 38 or 40
        fragment.getBinding().eraseButton.setEnabled(
                (progress == null || progress != 38)
                && (progress == null || progress != 40));
        return kotlin.Unit.INSTANCE;
    }

    private static final void onEraseClick(DtcFragment fragment, View it) {
        // With no device selected, the tap does nothing.
        EmulatorItem device = fragment.getViewModel().getSelectedDeviceFlow().getValue();
        if (device != null) {
            fragment.bluetoothConnection.eraseEmulator(device);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Tying the observer to the view lifecycle owner stops updates when the view is destroyed,
        // which is when onDestroyView nulls the binding that onProgressChanged reads.
        this.getViewModel().getProgressLiveData().observe(this.getViewLifecycleOwner(), new FunctionObserver(progress -> onProgressChanged(this, (Integer) progress)));
        this.getBinding().eraseButton.setOnClickListener(v -> onEraseClick(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = EraserDtcFragmentBinding.inflate(inflater, container, false);
        View view = this.getBinding().getRoot();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "getRoot(...)");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getBinding throws until the next onCreateView stores a new binding.
        this.binding = null;
    }

}
