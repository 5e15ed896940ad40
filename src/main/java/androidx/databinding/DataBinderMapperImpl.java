package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** The app's merged mapper, which DataBindingUtil loads: it hands every layout on to the app module's mapper. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new com.sx.scanxpro.DataBinderMapperImpl());
    }
}
