// Stand-in for the color picker's listener (not served here): told the color under the finger.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
