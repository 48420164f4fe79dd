/*
 * A checkbox for XML layouts whose listener interface also receives the checkbox itself.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class MaterialCheckBox extends AppCompatCheckBox {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(MaterialCheckBox checkBox, boolean isChecked);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Wraps the given listener in the platform listener, which replaces any change listener
        // set earlier.
        setOnCheckedChangeListener((buttonView, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
