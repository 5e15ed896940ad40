/*
 * Gives a page for driving the shared Socket.IO client by hand and for answering its events with a
 * token. Constructing the fragment makes SocketHolder build and store a fresh client.
 * onViewCreated copies that client into a field, wires the connect, disconnect and send buttons to
 * it, and registers a listener for event 1, which onDestroyView removes again. Both send paths
 * emit event 1 with a JSON object whose token comes from the activity-scoped DeviceViewModel
 * shared with DtcFragment.
 */
package app.eraser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.scanner.DeviceViewModel;
import app.ui.bindings.EraserWorkFragmentBinding;


public final class WorkFragment extends Fragment {

    private EraserWorkFragmentBinding binding;
    /**
     * Holds the client copied from SocketHolder in onViewCreated and is null until then. The click
     * and event handlers check it and throw UninitializedPropertyAccessException when it is null.
     */
    private io.socket.client.Socket socket;
    /**
     * This is kept in a field so that off in onDestroyView receives the same listener instance
     * that on registered; a new lambda would not match it.
     */
    private final io.socket.emitter.Emitter.Listener socketListener = args -> onSocketEvent(this, args);

    /**
     * Resolved lazily from the activity's store, so this is the same DeviceViewModel that
     * DtcFragment uses, and it must not be read before the fragment is attached.
     */
    private final kotlin.Lazy viewModel = androidx.fragment.app.FragmentViewModelLazyKt.createViewModelLazy(this, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DeviceViewModel.class), new WorkStoreProvider(this), new WorkExtrasProvider(null, this), new WorkFactoryProvider(this));
    public WorkFragment() {
        super();
        // Every construction makes SocketHolder replace its client, disconnecting the previous
        // one.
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
        io.socket.client.Socket client = fragment.socket;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
        }

        client.connect();
    }

    private static final void onDisconnectClick(WorkFragment fragment, View it) {
        io.socket.client.Socket client = fragment.socket;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
        }

        client.disconnect();
    }

    private static final void onSendClick(WorkFragment fragment, View it) {
        // The token is read from the LiveData at click time, so the message carries whatever value
        // is current when the button is pressed.
        org.json.JSONObject msg = new org.json.JSONObject(java.util.Collections.singletonMap("token", fragment.getViewModel().getTokenLiveData().getValue()));
        io.socket.client.Socket client = fragment.socket;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
        }

        client.emit("1", msg);
    }

    // Answers event "1" with the token when the event carries data
    private static final void onSocketEvent(WorkFragment fragment, Object[] it) {
        // An empty argument array or a null first argument sends nothing. Only the presence of the
        // first argument is checked, and its content is not read.
        Object first = it.length > 0 ? it[0] : null;
        if (first != null) {
            org.json.JSONObject msg = new org.json.JSONObject(java.util.Collections.singletonMap("token", fragment.getViewModel().getTokenLiveData().getValue()));
            io.socket.client.Socket client = fragment.socket;
            if (client == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
            }

            client.emit("1", msg);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // getSocketSafe throws if SocketHolder.connect could not store a client, so the view
        // cannot finish setting up without one.
        this.socket = SocketHolder.instance.getSocketSafe();
        getBinding().connectButton.setOnClickListener(v -> onConnectClick(this, v));
        getBinding().disconnectButton.setOnClickListener(v -> onDisconnectClick(this, v));
        getBinding().sendButton.setOnClickListener(v -> onSendClick(this, v));
        io.socket.emitter.Emitter client = this.socket;
        if (client == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
        }

        // This registration runs on each view creation and is balanced by the off call in
        // onDestroyView, so each live view holds one registration.
        client.on("1", socketListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = EraserWorkFragmentBinding.inflate(inflater, container, false);
        View view = this.getBinding().getRoot();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "getRoot(...)");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this fragment's own listener is removed, so other handlers for event 1 on the
        // shared client stay in place.
        this.socket.off("1", socketListener);
        this.binding = null;
    }
}
