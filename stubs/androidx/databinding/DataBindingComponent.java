// Stand-in for the data-binding runtime's component interface (binding adapters holder).
package androidx.databinding;

public interface DataBindingComponent {
}
