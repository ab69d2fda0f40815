/*
 * Looks up the app's own resource ids by name through Resources.getIdentifier, and reads styleable
 * ids and arrays by reflection on the generated <package>.R class. Every lookup returns 0 or null
 * on failure instead of throwing, so callers have to check the result.
 */
package com.ys.sdk.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ResourceUtils {
    public static final String ANIM = "anim";
    public static final String DRAWABLE = "drawable";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String STYLE = "style";

    public static int getAnimId(Context context, String name) {
        return getWidgetId(context, name, ANIM);
    }

    public static int getDrawableId(Context context, String name) {
        return getWidgetId(context, name, DRAWABLE);
    }

    public static int getId(Context context, String name) {
        return getWidgetId(context, name, ID);
    }

    public static int getLayoutId(Context context, String name) {
        return getWidgetId(context, name, LAYOUT);
    }

    public static int getStyleId(Context context, String name) {
        return getWidgetId(context, name, STYLE);
    }

    /**
     * Builds the field name from both parts, for example "MyView" and "color" give "MyView_color".
     * It then scans the public nested class named "styleable" and returns 0 when the class or
     * field is not found.
     */
    public static int getStyleableFieldId(Context context, String styleableName, String fieldName) {
        // 拼R文件地址
        String className = context.getPackageName() + ".R";
        String realFieldName = styleableName + "_" + fieldName;
        try {
            // Reflection needs the R class under the app's package name. If the code is compiled
            // under another package, Class.forName fails and 0 is returned.
            Class<?> rClass = Class.forName(className);
            Class<?>[] innerClasses = rClass.getClasses();
            for (Class<?> inner : innerClasses) {
                if (inner.getSimpleName().equals("styleable")) {
                    Field[] fields = inner.getFields();
                    for (Field field : fields) {
                        String name = field.getName();
                        if (name.equals(realFieldName)) {
                            return field.getInt(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return 0;
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            // Uses the binary name with '$' because Class.forName cannot load a nested class by
            // its dotted name.
            String className = context.getPackageName() + ".R$styleable";
            Class<?> rClass = Class.forName(className);
            Field[] fields = rClass.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return null;
    }

    /**
     * Returns 0 for a null context, an empty name or an empty type. getIdentifier also gives 0
     * when nothing matches, so 0 always means not found.
     */
    public static int getWidgetId(Context context, String name, String sourceType) {
        int id = 0;
        if (context == null) {
            LogUtil.warning("getWidgetId=====context is null");
        } else if (TextUtils.isEmpty(name)) {
            LogUtil.warning("getWidgetId=====name is null");
        } else if (TextUtils.isEmpty(sourceType)) {
            LogUtil.warning("getWidgetId=====sourceType is null");
        } else {
            id = context.getResources()
                    .getIdentifier(name, sourceType, context.getPackageName());
        }
        return id;
    }

    /**
     * An unknown name gives id 0, inflate then throws, and the result is null. When root is
     * non-null the view is attached and root itself is returned.
     */
    public static View inflaterLayout(Context context, String layoutName, ViewGroup root) {
        View view = null;
        try {
            int id = ResourceUtils.getLayoutId(context, layoutName);
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(id, root);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return view;
    }


}
