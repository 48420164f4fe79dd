package cn.rennolor.scyh_account.floatingeditor;

/**
 * The editor's layout and the ids of its cancel button, send button and text field.
 */
public class Editor_Holder {
    final int layoutResId;
    final int cancelViewId;
    final int submitViewId;
    final int editTextId;

    public Editor_Holder(int layoutResId, int cancelViewId, int submitViewId, int editTextId) {
        this.layoutResId = layoutResId;
        this.cancelViewId = cancelViewId;
        this.submitViewId = submitViewId;
        this.editTextId = editTextId;
    }
}
