/*
 * Feeds a ViewPager2 its pages, building each fragment on demand from its position. The fragment
 * manager, scan connection and busy dialog are held only so they can be passed into the page
 * constructors. The parent FragmentStateAdapter uses the same manager and the lifecycle to host
 * the pages and save their state.
 */
package app.eraser.ui;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.scanner.ScanViewModel;

public final class EraserPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    private final FragmentManager fragmentManager;
    private final ScanViewModel bluetoothConnection;
    private final DialogFragment busyDialogFragment;

    public EraserPagerAdapter(FragmentManager fragmentManager, ScanViewModel bluetoothConnection, Lifecycle lifecycle, DialogFragment busyDialogFragment) {
        super(fragmentManager, lifecycle);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bluetoothConnection, "bluetoothConnection");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(busyDialogFragment, "busyDialogFragment");
        this.fragmentManager = fragmentManager;
        this.bluetoothConnection = bluetoothConnection;
        this.busyDialogFragment = busyDialogFragment;
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 gets the erase page with the scan connection, and position 1 gets the busy
        // action page with the manager and dialog. Any other position gets a new WorkFragment.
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
    public int getItemCount() {
        return 2;
    }
}
