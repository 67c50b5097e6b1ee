/* Stand-in for nucleus5 (not served): makes a value on demand. */
package nucleus5.presenter;

public interface Factory<T> {
    T create();
}
