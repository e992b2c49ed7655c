/*
 * Provides a search bar with two layouts: a tappable placeholder (WITHNOEDITTEXT) and a live edit
 * field with delete and cancel buttons (WITHEDITTEXT). The mode comes from the search_type
 * attribute, defaults to WITHEDITTEXT, and is applied at the end of initView once all views are
 * found. Each text change toggles the delete button and forwards the text to
 * CommonSearchViewCallBack. Tapping the placeholder or cancel runs a built-in action unless a
 * listener has been set, in which case the listener replaces that action.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 通用的搜索视图
 */

public class CommonSearchView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private InputMethodManager mInputMethodManager;
    private EditText mEditText;
    private TextView mCancelBtn;
    private View mDeleteBtn;
    private View mContentWithNoEditText;
    private View mContentWithEditText;
    private View mRootView;
    /**
     * Holds WITHNOEDITTEXT or WITHEDITTEXT. Other values are stored but leave the layouts as they
     * were.
     */
    private int mSearchType;
    private CommonSearchViewCallBack commonSearchViewCallBack;
    private OnClickListener mCancelBtnListener;
    private OnClickListener mContentWithNoEditTextListener;
    /**
     * These constants are already assigned when initView runs, because instance field initializers
     * run right after the super constructor.
     */
    public final int WITHNOEDITTEXT = 0;
    public final int WITHEDITTEXT = 1;

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
            // Read before a.recycle, which returns the TypedArray for reuse.
            mSearchType = a.getInt(R.styleable.SearchView_search_type, WITHEDITTEXT);
            a.recycle();
        } else {
            mSearchType = WITHEDITTEXT;
        }
        mContext = context;
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching so the view can be added explicitly on the next line.
        mRootView = layoutInflater.inflate(R.layout.common_search_view, this, false);
        addView(mRootView);
        mContentWithNoEditText = mRootView.findViewById(R.id.search_content1);
        mContentWithEditText = mRootView.findViewById(R.id.search_content2);
        mEditText = (EditText) mRootView.findViewById(R.id.search_edit);
        mDeleteBtn = mRootView.findViewById(R.id.search_delete);
        mCancelBtn = (TextView) mRootView.findViewById(R.id.search_cancel);

        mDeleteBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mContentWithNoEditText.setOnClickListener(this);

        // Hidden at the start because the field begins empty; from then on the text watcher
        // controls it.
        mDeleteBtn.setVisibility(GONE);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visible only while there is text: typing "a" shows it, and clearing the field
                // hides it again.
                int i = (s != null && s.length() > 0) ? View.VISIBLE : View.GONE;
                mDeleteBtn.setVisibility(i);
                // Also fires for programmatic changes, so the clearing done by the delete and
                // cancel buttons reaches the callback as empty text.
                if (commonSearchViewCallBack != null) {
                    commonSearchViewCallBack.onSearchViewTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setSearchType(mSearchType);
    }

    public void setSearchType(int type) {
        mSearchType = type;
        // Values other than the two constants change nothing here.
        if (type ==WITHNOEDITTEXT){
            mContentWithEditText.setVisibility(GONE);
            mContentWithNoEditText.setVisibility(VISIBLE);
        } else if (type == WITHEDITTEXT){
            mContentWithEditText.setVisibility(VISIBLE);
            mContentWithNoEditText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mContentWithNoEditText) {
            // A custom listener replaces the switch to the edit layout, so that listener must
            // change the mode itself if needed.
            if(mContentWithNoEditTextListener ==null) {
                setSearchType(WITHEDITTEXT);
            }else {
                mContentWithNoEditTextListener.onClick(v);
            }

        } else if (v == mDeleteBtn) {
            mEditText.setText("");
        } else if (v == mCancelBtn) {
            // Without a custom listener, cancel clears the text. With one, the text is left as it
            // is.
            if(mCancelBtnListener ==null) {
                mEditText.setText("");
            }else {
                mCancelBtnListener.onClick(v);
            }
            // The keyboard is hidden after either branch.
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void setCancleText(String text) {
        mCancelBtn.setText(text);
    }

    public void setCommonSearchViewCallBack(CommonSearchViewCallBack commonSearchViewCallBack) {
        this.commonSearchViewCallBack = commonSearchViewCallBack;
    }

    public void setCancelBtnListener(OnClickListener cancelBtnListener) {
        mCancelBtnListener = cancelBtnListener;
    }

    public void setContentWithNoEditTextListener(OnClickListener contentWithNoEditTextListener){
        mContentWithNoEditTextListener = contentWithNoEditTextListener;
    }

    /**
     * Returns the field's current text even while the placeholder layout is showing.
     */
    public String getEidttableText() {
        return mEditText.getEditableText().toString();
    }

    public interface CommonSearchViewCallBack {
        void onSearchViewTextChanged(CharSequence text);
    }
}
