// Stand-in for SafeDK's runtime bridge: builds the empty placeholder objects its wrappers return.
package com.safedk.android.internal;

public class DexBridge {
    /**
     * @param descriptor a JVM type descriptor such as "Landroid/os/Bundle;"
     * @return a new instance made with the class's no-argument constructor, or null without one
     */
    public static Object generateEmptyObject(String descriptor) {
        String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
