// Stand-in for flexbox 1.x (com.google.android.flexbox.FlexDirection), which no registry here serves
// in its support-library form: the direction items are placed in.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
