/*
 * BaseCallback that also stores a raw Class value given at construction, kept in a public,
 * reassignable field.
 */
package app.network.callback;

public abstract class TypedCallback<T> extends BaseCallback<T> {

    public Class type;

    public TypedCallback(Class type) {
        this.type = type;
    }
}
