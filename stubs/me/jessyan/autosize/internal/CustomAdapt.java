// Stand-in for AndroidAutoSize's (me.jessyan:autosize, not served) CustomAdapt: an activity's own
// adaptation base (width or height) and design size in dp. No AutoSize runtime reads it here.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
