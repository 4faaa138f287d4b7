// Stand-in for flexbox 1.x (com.google.android.flexbox.JustifyContent), which no registry here
// serves in its support-library form: where a line's items sit along it.
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_START = 0;
}
