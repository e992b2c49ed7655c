// Stand-in for xUtils' ViewUtils (com.lidroid.xutils): puts views found by @ViewInject ids into
// fields and joins @OnClick methods to clicks.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    /** Injects the fields and click methods of handler from the views under root. */
    public static void inject(final Object handler, View root) {
        // Only @ViewInject fields and @OnClick methods are wired here; xUtils' own ViewUtils also
        // injects @ResInject resources and handles its other event annotations.
        for (Class<?> k = handler.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View parent = inject.parentId() != 0 ? root.findViewById(inject.parentId()) : root;
                View v = parent == null ? null : parent.findViewById(inject.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method m : k.getDeclaredMethods()) {
                OnClick onClick = m.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                m.setAccessible(true);
                for (int id : onClick.value()) {
                    View v = root.findViewById(id);
                    if (v == null) continue;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            try {
                                if (m.getParameterTypes().length == 1) {
                                    m.invoke(handler, clicked);
                                } else {
                                    m.invoke(handler);
                                }
                            } catch (IllegalAccessException | InvocationTargetException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
