/*
 * Binds a list item's public data to a view by reflection. initialize records the int field values
 * of a resource id class by field name in the shared map. updateView then takes each public
 * String, CharSequence or primitive field and each matching getter, looks its name up in that map,
 * finds the view with that id and writes the value into it. TextViews get text, and Strings aimed
 * at ImageViews go to MediaUtils.loadImage. initialize must run first, or every lookup fails and
 * each member is skipped.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.MediaUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public abstract class ViewBinder implements ListItem {

    /**
     * transient keeps the listeners out of Java serialization; keys are views or any other object,
     * and the null key holds the default.
     */
    transient public final HashMap<Object, View.OnClickListener> onClickListeners = new HashMap<>();

    /**
     * Shared by all subclasses: maps a field name to a resource id and is filled by initialize.
     */
    static public HashMap<String, Integer> map = new HashMap<>(128);

    /**
     * getFields yields only public fields. getInt ignores its receiver for static fields, so
     * static int ids are read, while instance or non-numeric fields throw and are skipped. A later
     * class with the same field name overwrites the stored id.
     */
    public static void initialize(Class<?> clazz) {
        for (Field f : clazz.getFields()) {
            String name = f.getName();
            try {
                int intValue = f.getInt(clazz);
                map.put(name, intValue);
            } catch (Exception ex) {
                continue;
            }
        }
    }

    @Override
    public void updateView(View rootView) {
        // Only public members, inherited ones included, are bound.
        Field[] fields = this.getClass().getFields();
        Method[] methods = this.getClass().getMethods();

        //updating fields
        for (Field f : fields) {
            if (f.getType() == String.class) {
                // A name missing from map fails when null is unboxed for findViewById, and a null
                // value fails at toString; both are caught and skip only this field. A view that
                // is absent or of another type is left unchanged.
                try {
                    View delegatedView = rootView.findViewById(map.get(f.getName()));
                    if (delegatedView instanceof TextView) {
                        ((TextView) delegatedView).setText((f.get(this)).toString());
                    } else if (delegatedView instanceof ImageView) {
                        // A String shown in an ImageView goes to MediaUtils.loadImage rather than
                        // being set as text.
                        MediaUtils.loadImage((f.get(this)).toString(), (ImageView) delegatedView);
                    }
                } catch (Exception ex) {
                    continue;
                }
            } else if (f.getType() == CharSequence.class) {
                try {
                    View delegatedView = rootView.findViewById(map.get(f.getName()));
                    if (delegatedView instanceof TextView) {
                        ((TextView) delegatedView).setText((CharSequence) f.get(this));
                    }
                } catch (Exception ex) {
                    continue;
                }
            } else if (f.getType().isPrimitive()) {
                try {
                    View delegatedView = rootView.findViewById(map.get(f.getName()));
                    if (delegatedView instanceof TextView) {
                        ((TextView) delegatedView).setText((f.get(this)).toString());
                    }
                } catch (Exception ex) {
                    continue;
                }
            }
        }

        //updating getters
        for (Method m : methods) {
            String methodName = m.getName();
            if (methodName.length() < 4 || methodName.startsWith("get") == false ||
                    m.getParameterTypes().length > 0) {
                continue;
            } else {
                String propertyName = methodName.substring(3, 4).toLowerCase(Locale.ROOT) +
                        methodName.substring(4);

                if (m.getReturnType() == String.class) {
                    try {
                        View delegatedView = rootView.findViewById(map.get(propertyName));
                        if (delegatedView instanceof TextView) {
                            ((TextView) delegatedView).setText(m.invoke(this).toString());
                        } else if (delegatedView instanceof ImageView) {
                            MediaUtils.loadImage(m.invoke(this).toString(), (ImageView) delegatedView);
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                } else if (m.getReturnType() == CharSequence.class) {
                    try {
                        View delegatedView = rootView.findViewById(map.get(propertyName));
                        if (delegatedView instanceof TextView) {
                            ((TextView) delegatedView).setText((CharSequence) m.invoke(this));
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                } else if (m.getReturnType().isPrimitive()) {
                    try {
                        View delegatedView = rootView.findViewById(map.get(propertyName));
                        if (delegatedView instanceof TextView) {
                            ((TextView) delegatedView).setText(m.invoke(this).toString());
                        }
                    } catch (Exception ex) {
                        continue;
                    }

                }
            }
        } //  end for method
    }

    /**
     * attachToRoot is false: the parent supplies layout parameters, but the view is not added to
     * it.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(this.getLayoutResourceId(), parent, false);
    }

    @Override
    public void releaseView(View view) {

    }

    /**
     * An exact key wins; otherwise the default under null is returned, or null when there is none.
     */
    @Override
    public View.OnClickListener getOnClickListener(Object view) {
        if (onClickListeners.containsKey(view))
            return onClickListeners.get(view);
        return onClickListeners.get(null);
    }

    /**
     * A null listener removes the key, so lookups fall back to the default; a null key sets the
     * default itself.
     */
    public void setOnClickListener(Object key, View.OnClickListener onClickListener) {
        if (onClickListener == null)
            onClickListeners.remove(key);
        else
            onClickListeners.put(key, onClickListener);
    }
}
