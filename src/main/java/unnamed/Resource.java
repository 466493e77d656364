/*
 * Generic resource contract: its class, value, size and recycle hook.
 */
package unnamed;

public interface Resource<Z> {

    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
