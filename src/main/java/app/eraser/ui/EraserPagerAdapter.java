package app.eraser.ui;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.scanner.ScanViewModel;

public final class EraserPagerAdapter extends r1.a_2 {
    private final FragmentManager fragmentManager;
    private final ScanViewModel bluetoothConnection;
    private final DialogFragment busyDialogFragment;

    public EraserPagerAdapter(FragmentManager fragmentManager, ScanViewModel bluetoothConnection, Lifecycle lifecycle, DialogFragment busyDialogFragment) {
        super(fragmentManager, lifecycle);
        f5.l_2.e(fragmentManager, "fragmentManager");
        f5.l_2.e(bluetoothConnection, "bluetoothConnection");
        f5.l_2.e(lifecycle, "lifecycle");
        f5.l_2.e(busyDialogFragment, "busyDialogFragment");
        this.fragmentManager = fragmentManager;
        this.bluetoothConnection = bluetoothConnection;
        this.busyDialogFragment = busyDialogFragment;
    }

    @Override
    public Fragment C(int position) {
        switch (position) {
            case 0:
                return new DtcFragment(this.bluetoothConnection);
            case 1:
                return new BusyActionFragment(this.fragmentManager, this.busyDialogFragment);
            default:
                return new WorkFragment();
        }
    }

    @Override
    public int f() {
        return 2;
    }
}
