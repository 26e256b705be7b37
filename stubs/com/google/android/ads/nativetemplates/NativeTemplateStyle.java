/*
 * Stand-in for the native ad templates of the Google Mobile Ads SDK, which no registry here
 * serves. No native ad arrives, so it stays empty.
 */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
