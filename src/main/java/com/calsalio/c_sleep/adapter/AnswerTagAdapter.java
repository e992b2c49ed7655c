/*
 * Shows a question's answers as tags. The adapter keeps its own copy of the answer list,
 * onlyAddAll swaps its contents and tells the view to redraw, and getView fills one tag text per
 * answer, reusing recycled row views.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.SleepQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a sleep test question as tags.
 */
public class AnswerTagAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SleepQuestion.Answer> mAnswers = new ArrayList<>();

    public AnswerTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the answers with the given ones.
     */
    public void onlyAddAll(List<SleepQuestion.Answer> answers) {
        // Clearing first means a null or empty argument leaves no tags, and later changes the
        // caller makes to its own list do not reach the adapter.
        mAnswers.clear();
        if (answers != null) {
            mAnswers.addAll(answers);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return mAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, which relies on every row having the same
        // item_answer_tag layout.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_answer_tag, null);
        TextView tag = (TextView) view.findViewById(R.id.tv_tag);
        tag.setText(mAnswers.get(position).getAnswerContent());
        return view;
    }
}
