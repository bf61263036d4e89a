/*
 * An empty style object; the Builder takes no settings and returns a new instance on each build.
 */
package com.belvirex.toolkit.AdNative;

/**
 * The style handed to the templates; they read nothing from it.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
