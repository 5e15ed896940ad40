package app.eraser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.scanner.DeviceViewModel;
import app.ui.bindings.EraserWorkFragmentBinding;

import f5.v_2;

public final class WorkFragment extends Fragment {

    private EraserWorkFragmentBinding binding;
    private f4.e_2 socket;

    private final q4.f_2 viewModel = r0.o_2.a(this, v_2.b(DeviceViewModel.class), new WorkStoreProvider(this), new WorkExtrasProvider(null, this), new WorkFactoryProvider(this));
    public WorkFragment() {
        super();
        SocketHolder.instance.connect();
    }

    private EraserWorkFragmentBinding getBinding() {
        EraserWorkFragmentBinding currentBinding = this.binding;
        if (currentBinding == null) {
            throw new RuntimeException("EraserWorkFragmentBinding == null");
        } else {
            return currentBinding;
        }
    }

    private DeviceViewModel getViewModel() {
        return (DeviceViewModel)this.viewModel.getValue();
    }

    private static final void onConnectClick(WorkFragment fragment, View it) {
        f4.e_2 client = fragment.socket;
        if (client == null) {
            f5.l_2.n("mSocket");
            client = null;
        }

        client.z();
    }

    private static final void onDisconnectClick(WorkFragment fragment, View it) {
        f4.e_2 client = fragment.socket;
        if (client == null) {
            f5.l_2.n("mSocket");
            client = null;
        }

        client.B();
    }

    private static final void onSendClick(WorkFragment fragment, View it) {
        s6.c_2 msg = new s6.c_2();
        msg.r("token", fragment.getViewModel().getConnectionLiveData().e());
        f4.e_2 client = fragment.socket;
        if (client == null) {
            f5.l_2.n("mSocket");
            client = null;
        }

        client.a("1", msg);
    }

    // Answers event "1" with the token when the event carries data
    private static final void onSocketEvent(WorkFragment fragment, Object[] it) {
        Object first = it[0];
        if (first != null) {
            s6.c_2 msg = new s6.c_2();
            msg.r("token", fragment.getViewModel().getConnectionLiveData().e());
            f4.e_2 client = fragment.socket;
            if (client == null) {
                f5.l_2.n("mSocket");
                client = null;
            }

            client.a("1", msg);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        f5.l_2.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.socket = SocketHolder.instance.getSocketSafe();
        getBinding().connectButton.setOnClickListener(v -> onConnectClick(this, v));
        getBinding().disconnectButton.setOnClickListener(v -> onDisconnectClick(this, v));
        getBinding().sendButton.setOnClickListener(v -> onSendClick(this, v));
        g4.a_2 client = this.socket;
        if (client == null) {
            f5.l_2.n("mSocket");
            client = null;
        }

        client.e("1", args -> onSocketEvent(this, args));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f5.l_2.e(inflater, "inflater");
        this.binding = EraserWorkFragmentBinding.inflate(inflater, container, false);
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
