package cn.rennolor.scyh_account.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Small editor page: the holder's layout, its text handed to the callback on send.
 */
public class Editor_FloatActivity extends Activity {
    private static final String EXTRA_TEXT = "editor_text";
    private static Editor_Callback callback;
    private static Editor_Holder holder;

    public static void openEditor(Context context, Editor_Callback editorCallback, Editor_Holder editorHolder, String text) {
        callback = editorCallback;
        holder = editorHolder;
        Intent intent = new Intent(context, Editor_FloatActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (holder == null || callback == null) {
            finish();
            return;
        }
        setContentView(holder.layoutResId);
        Editor_Callback cb = callback;
        EditText editText = findViewById(holder.editTextId);
        editText.setText(getIntent().getStringExtra(EXTRA_TEXT));
        findViewById(holder.cancelViewId).setOnClickListener(v -> {
            cb.onCancel();
            finish();
        });
        findViewById(holder.submitViewId).setOnClickListener(v -> {
            cb.onSubmit(editText.getText().toString());
            finish();
        });
        cb.onAttached(findViewById(android.R.id.content));
    }
}
