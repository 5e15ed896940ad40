package app.eraser.ui;

import androidx.lifecycle.Observer;

import f5.h_2;

final class FunctionObserver implements Observer, h_2 {
    private final e5.l_2 function;

    FunctionObserver(e5.l_2 callback) {
        super();
        f5.l_2.e(callback, "function");
        this.function = callback;
    }

    @Override
    public final q4.c_2 a() {
        return this.function;
    }

    @Override
    public final void onChanged(Object p0) {
        this.function.j(p0);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Observer && other instanceof h_2 ? f5.l_2.a(this.a(), ((h_2)other).a()) : false;
    }

    @Override
    public final int hashCode() {
        return this.a().hashCode();
    }

}
