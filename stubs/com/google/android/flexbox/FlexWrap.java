// Stand-in for flexbox 1.x (com.google.android.flexbox.FlexWrap), which no registry here serves in
// its support-library form: whether items wrap onto new lines.
package com.google.android.flexbox;

public interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
