/*
 * Builds a one-field editor whose title, length cap and starting text depend on the "type" extra,
 * and returns the trimmed text to the caller. Only type 1 selects the name. A missing extra
 * defaults to 1, and any other value is treated as the description.
 */
package scene.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import scene.model.custom.SceneDiyModel;
import scene.utils.StringUtils;
import scene.utils.ToastUtils;

/**
 * Edits a custom scene's name (type 1) or description (type 2). Saving returns the text under
 * "data" with result code 100 for the name and 101 for the description.
 */
public class SceneNameEditActivity extends BaseActivity {

    private static final int MAX_NAME = 20;
    private static final int MAX_SUMMARY = 60;
    private EditText mEdit;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 1);
        SceneDiyModel model = (SceneDiyModel) getIntent().getSerializableExtra("scenediymodel");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(mType == 1 ? "Scene name" : "Scene description");
        root.addView(title);
        mEdit = new EditText(this);
        // Caps typed input at 20 characters for a name and 60 for a description, counted as UTF-16
        // units.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mType == 1 ? MAX_NAME : MAX_SUMMARY)});
        // Without a model the field starts empty.
        if (model != null) {
            mEdit.setText(mType == 1 ? model.userSceneName : model.summary);
        }
        root.addView(mEdit);
        Button save = new Button(this);
        save.setId(View.generateViewId());
        save.setText("Save");
        save.setOnClickListener(this);
        root.addView(save);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so "  Home " is saved as "Home" and a name of only spaces counts as
        // empty.
        String text = mEdit.getText().toString().trim();
        // An empty name is refused, but an empty description is accepted and returned as "".
        if (mType == 1 && text.isEmpty()) {
            ToastUtils.showShort(mContext, "Please enter a scene name");
            return;
        }
        // Runs after the empty check, so a blank description still passes, because checkFace
        // accepts text with no symbols.
        if (!StringUtils.checkFace(text)) {
            ToastUtils.showShort(mContext, "The text cannot contain emoji");
            return;
        }
        Intent data = new Intent();
        data.putExtra("data", text);
        setResult(mType == 1 ? 100 : 101, data);
        finish();
    }
}
