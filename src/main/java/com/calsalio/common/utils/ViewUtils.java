/*
 * Links EditText input to a Button's enabled state and filters what the user may type.
 * setTextChangeListener attaches a watcher that runs judgeType on every change. judgeType checks
 * the text by CheckType and calls setBtnState, either directly or through
 * changeButtonStateByInputCharsquence, to set enabled state, background and text color.
 * forbiddenInputFace attaches a separate watcher that rolls back inserted emoji and can trim
 * over-long text. It keeps its state in static fields that every EditText it is attached to
 * shares.
 */
package com.calsalio.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonToast;

public class ViewUtils {
    /**
     * set Button state various judgements
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBtnState(View view, Drawable drawable, boolean canClick) {

        // Resources come from the application context, so callers don't pass a Context.
        Context context = AppContext.getInstance().getAppContext();
        // Views other than Button are ignored without error.
        if (view instanceof Button) {
            Button button = (Button) view;
            button.setEnabled(canClick);
            if (!canClick) {
                // A null drawable selects the default disabled background; the enabled branch
                // below has its own default.
                if (null == drawable) {
                    button.setBackground(context.getResources().getDrawable(R.drawable.btn_blue_checked));
                } else {
                    button.setBackground(drawable);
                }
                button.setTextColor(context.getResources().getColor(R.color.clife_btn_forbbiden_txt_color));

            } else {

                if (null == drawable) {
                    button.setBackground(context.getResources().getDrawable(R.drawable.btn_blue_selector));
                } else {
                    button.setBackground(drawable);
                }
                button.setTextColor(context.getResources().getColor(R.color.white));

            }


        }
    }


    /**
     * 设置输入框改变时候的监听
     *
     * @param editText
     * @param view
     * @param checkType 判断的类型
     */
    public static void setTextChangeListener(EditText editText,
                                             final View view,
                                             final CheckType checkType) {
        final Context context = AppContext.getInstance().getAppContext();
        // Thrown before anything is attached. A non-Button view raises no error but gets no
        // watcher.
        if (editText == null) {
            throw new NullPointerException("the EidtText cannot be null");
        }
        if (view instanceof Button) {
            final Button button = (Button) view;
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on every keystroke, so the button state follows the current text,
                    // deletions included.
                    judgeType(s, checkType, button, context);

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });


        }
    }

    public static void judgeType(CharSequence s, CheckType checkType, Button button,
                                 Context context) {
        // Both checks run for every type, even though each case uses at most one of them.
        boolean isInputPhone = StringUtils.isPhoneNum(s.toString());
        boolean isInputEmail = StringUtils.isEmail(s.toString());

        switch (checkType) {
            case PHONE:
                if (isInputPhone) {
                    // Passes explicit drawables, so setBtnState's null-drawable defaults are never
                    // reached from here.
                    setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
                } else {
                    setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
                }

                break;
            case EMAIL:
                if (isInputEmail) {
                    setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
                } else {
                    setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
                }
                break;
            case PASSWORD:
                // A password needs at least 6 characters: "abcde" disables the button, "abcdef"
                // enables it.
                changeButtonStateByInputCharsquence(s, 6, button, context);

                break;
            case OTHER:
                // A threshold of 0 lets any length pass, even empty, so OTHER always enables the
                // button.
                changeButtonStateByInputCharsquence(s, 0, button, context);
                break;
            default:
                break;
        }
    }

    /**
     * Enables the button once the input reaches the given length.
     */
    public static void changeButtonStateByInputCharsquence(CharSequence s,
                                                           int i,
                                                           Button button,
                                                           Context context) {
        // The comparison is inclusive: a length equal to i enables the button.
        if (s.length() >= i) {
            setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
        } else {
            setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
        }
    }

    /**
     * 判断的类型
     */
    public enum CheckType {
        /**
         * Selects which rule judgeType applies.
         */
        PHONE, EMAIL, PASSWORD, OTHER
    }

    /**
     * 禁止在editText edittext中输入表情,
     *
     * @param context
     * @param editText
     */
    private static int cursorPos;
    /**
     * These fields, with cursorPos above, are static, so every EditText given to
     * forbiddenInputFace shares them; temp holds the text from before the latest change.
     */
    private static String temp;
    /**
     * Set just before the rollback setText so the watcher skips the change that call causes;
     * onTextChanged clears it on that pass.
     */
    private static boolean resetText;

    public static void forbiddenInputFace(@Nullable final Context context,
                                          @NonNull final EditText editText,
                                          final boolean afterTextChanged, final int strLength, final String msg) {
        // Both checks throw before the watcher is attached.
        if (editText == null) {
            throw new IllegalArgumentException("the editText cannot be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("you must provide the context");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // A snapshot is taken before each user change so it can be restored. It is
                    // skipped during a rollback so the pre-emoji text is kept.
                    cursorPos = editText.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，temp和s就会同时发生变化
                    temp = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    /**
                     * before为0，count大于等于2时视为表情符号
                     */
                    if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
                        // Slices the inserted text using the cursor position from before the
                        // change; inserting "ab" at position 3 checks s[3..5].
                        CharSequence content = s.subSequence(cursorPos, cursorPos + count);
                        boolean isExpression = PatternUtils.checkExpression(content.toString());
                        if (isExpression) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            editText.setText(temp);
                            editText.setSelection(temp.length());
                            editText.invalidate();
                            CommonToast.showShortToast(context, "暂不支持表情输入");
                        }
                    }
                } else {
                    // This callback comes from the rollback setText, and clearing the flag lets
                    // the next user edit be checked.
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming, and the last character is always removed, not
                // the one at the cursor. Editing the Editable here fires the watcher again, so
                // with strLength 10 and a trimmed length of 12 it deletes twice and shows msg each
                // time.
                if (afterTextChanged && s.toString().trim().length() > strLength) {
                    s.delete(s.length() - 1, s.length());
                    CommonToast.showShortToast(context, msg);
                }

            }
        });
    }


}
