// Stand-in for the androidx.databinding runtime's DataBindingComponent, written from the app's callers.
package androidx.databinding;

public interface DataBindingComponent {
}
