/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, forwarding each changed value to
 * that function. Equality and hash code follow the wrapped function, so two wrappers around the
 * same function count as the same observer.
 */
package app.eraser.ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.FunctionAdapter;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final kotlin.jvm.functions.Function1 function;

    FunctionObserver(kotlin.jvm.functions.Function1 callback) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "function");
        this.function = callback;
    }

    @Override
    public final kotlin.Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object p0) {
        this.function.invoke(p0);
    }

    @Override
    public final boolean equals(Object other) {
        // Another object compares equal only when it is both an Observer and a FunctionAdapter and
        // its delegate equals this one's; anything else is unequal.
        return other instanceof Observer && other instanceof FunctionAdapter ? kotlin.jvm.internal.Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

}
