// Stand-in for the Android data-binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

/** Carries the binding adapters of a binding pass; the app's bindings use none, so it has no members. */
public interface DataBindingComponent {
}
