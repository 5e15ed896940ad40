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

import f5.v_2;

public final class DtcFragment extends Fragment {
    private EraserDtcFragmentBinding binding;
    private final q4.f_2 viewModel;
    private final ScanViewModel bluetoothConnection;
    public DtcFragment(ScanViewModel bluetoothConnection) {
        super();
        f5.l_2.e(bluetoothConnection, "bluetoothConnection");
        this.bluetoothConnection = bluetoothConnection;
        this.viewModel = r0.o_2.a(this, v_2.b(DeviceViewModel.class), new DtcStoreProvider(this), new DtcExtrasProvider(null, this), new DtcFactoryProvider(this));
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

    private static final q4.v_2 onProgressChanged(DtcFragment fragment, Integer progress) {
        // The erase button is disabled while the progress code is 38 or 40
        fragment.getBinding().eraseButton.setEnabled(
                (progress == null || progress != 38)
                && (progress == null || progress != 40));
        return q4.v_2.a;
    }

    private static final void onEraseClick(DtcFragment fragment, View it) {
        EmulatorItem device = (EmulatorItem)fragment.getViewModel().getSelectedDeviceFlow().getValue();
        if (device != null) {
            fragment.bluetoothConnection.C(device);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        f5.l_2.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.getViewModel().getProgressLiveData().g(this.X(), new FunctionObserver(progress -> onProgressChanged(this, (Integer) progress)));
        this.getBinding().eraseButton.setOnClickListener(v -> onEraseClick(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f5.l_2.e(inflater, "inflater");
        this.binding = EraserDtcFragmentBinding.inflate(inflater, container, false);
        View view = this.getBinding().o();
        f5.l_2.d(view, "getRoot(...)");
        return view;
    }

    @Override
    public void x0() {
        super.x0();
        this.binding = null;
    }

}
