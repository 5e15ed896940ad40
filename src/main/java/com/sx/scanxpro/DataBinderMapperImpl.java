/*
 * Resolves data-binding classes for this module's nine layouts. A static table turns each R.layout
 * id into a small local code, and getDataBinder switches on that code, checks the root view's tag
 * and builds the matching binding class. Layout ids not in the table give null. Each tag must be
 * the layout's name with the suffix "_0", otherwise the lookup throws rather than building a
 * binding.
 */
package com.sx.scanxpro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityAuthorizationBindingImpl;
import app.ui.bindings.EmulatorCardBindingImpl;
import app.ui.bindings.EmulatorSearchListBindingImpl;
import app.ui.bindings.EraserDtcFragmentBindingImpl;
import app.ui.bindings.EraserSettingsFragmentBindingImpl;
import app.ui.bindings.EraserWorkFragmentBindingImpl;
import app.ui.bindings.MainScreenBinding;
import app.ui.bindings.StatusTextAltBindingImpl;
import app.ui.bindings.StatusTextBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYAUTHORIZATION = 1;
    private static final int LAYOUT_ACTIVITYMAIN = 2;
    private static final int LAYOUT_EMULATORCONNECTED = 3;
    private static final int LAYOUT_EMULATORDISCONNECTED = 4;
    private static final int LAYOUT_EMULATORDISCOVERED = 5;
    private static final int LAYOUT_EMULATORSEARCHLIST = 6;
    private static final int LAYOUT_ERASERDTCFRAGMENT = 7;
    private static final int LAYOUT_ERASERSETTINGSFRAGMENT = 8;
    private static final int LAYOUT_ERASERWORKFRAGMENT = 9;
    /**
     * Maps R.layout ids to the local codes 1 to 9; the capacity of 9 matches the nine entries put
     * in the static block.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        // Filled once at class load, before any getDataBinder call can read the table.
        layoutIds.put(R.layout.activity_authorization, LAYOUT_ACTIVITYAUTHORIZATION);
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.emulator_connected, LAYOUT_EMULATORCONNECTED);
        layoutIds.put(R.layout.emulator_disconnected, LAYOUT_EMULATORDISCONNECTED);
        layoutIds.put(R.layout.emulator_discovered, LAYOUT_EMULATORDISCOVERED);
        layoutIds.put(R.layout.emulator_search_list, LAYOUT_EMULATORSEARCHLIST);
        layoutIds.put(R.layout.eraser_dtc_fragment, LAYOUT_ERASERDTCFRAGMENT);
        layoutIds.put(R.layout.eraser_settings_fragment, LAYOUT_ERASERSETTINGSFRAGMENT);
        layoutIds.put(R.layout.eraser_work_fragment, LAYOUT_ERASERWORKFRAGMENT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a one-element list holding the androidx base adapters mapper as this mapper's
        // only dependency.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, and no local code is 0, so an unknown
        // layout id yields 0 here.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only ids from the table enter the switch; an id that is not in it gives 0, and the
        // method returns null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Every handled layout needs a tag that says which variant of the layout was inflated,
            // so a missing tag is an error rather than a null result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case pairs one layout with one binding class, and several class names differ
            // from their layout: activity_main builds MainScreenBinding and emulator_disconnected
            // builds StatusTextBindingImpl.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYAUTHORIZATION: {
                    if("layout/activity_authorization_0".equals(tag)) {
                        return new ActivityAuthorizationBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_authorization is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if("layout/activity_main_0".equals(tag)) {
                        return new MainScreenBinding(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_EMULATORCONNECTED: {
                    // Example: emulator_connected maps to local code 3, and a root tagged
                    // "layout/emulator_connected_0" produces an EmulatorCardBindingImpl; any other
                    // tag throws IllegalArgumentException naming the received tag.
                    if("layout/emulator_connected_0".equals(tag)) {
                        return new EmulatorCardBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for emulator_connected is invalid. Received: " + tag);
                }
                case  LAYOUT_EMULATORDISCONNECTED: {
                    if("layout/emulator_disconnected_0".equals(tag)) {
                        return new StatusTextBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for emulator_disconnected is invalid. Received: " + tag);
                }
                case  LAYOUT_EMULATORDISCOVERED: {
                    if("layout/emulator_discovered_0".equals(tag)) {
                        return new StatusTextAltBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for emulator_discovered is invalid. Received: " + tag);
                }
                case  LAYOUT_EMULATORSEARCHLIST: {
                    if("layout/emulator_search_list_0".equals(tag)) {
                        return new EmulatorSearchListBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for emulator_search_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ERASERDTCFRAGMENT: {
                    if("layout/eraser_dtc_fragment_0".equals(tag)) {
                        return new EraserDtcFragmentBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for eraser_dtc_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ERASERSETTINGSFRAGMENT: {
                    if("layout/eraser_settings_fragment_0".equals(tag)) {
                        return new EraserSettingsFragmentBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for eraser_settings_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ERASERWORKFRAGMENT: {
                    if("layout/eraser_work_fragment_0".equals(tag)) {
                        return new EraserWorkFragmentBindingImpl(mapper, view);
                    }
                    throw new IllegalArgumentException("The tag for eraser_work_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in the table, since every case either returns or
        // throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // A null or empty array returns null before the table is consulted.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; a missing tag throws just as in the
            // single-view overload.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
