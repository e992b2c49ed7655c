/*
 * Crash reports are stored one per file in the app's private files folder under "crash". Each file
 * holds a Java-serialized CrashModel and is named by its save time in milliseconds. loadCrashes
 * reads the files in name order and reverses the result. onResume reloads the list on every return
 * to the screen, lists the crash times and toggles an empty-state text.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.csleepbase.ui.activity.UiSwitch;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.csleepbase.utils.crash.CrashModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 描   述：闪退日志列表. The crashes kept in the app's "crash" folder, newest first; a tap opens the
 * detail. saveCrash is what the crash monitor's callback calls to keep one.
 */
public class CrashLogListFragment extends BaseFragment {

    private static final String DIR = "crash";
    private ListView mList;
    private TextView mEmpty;
    /**
     * Kept in the same order as the adapter's titles, so a clicked position indexes straight into
     * this list.
     */
    private final List<CrashModel> mCrashes = new ArrayList<>();

    public static File crashDir(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    public static void saveCrash(Context context, CrashModel crash) {
        File dir = crashDir(context);
        // If the folder is missing and cannot be created, the crash is dropped without a trace.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // For equal-length millisecond values, string order matches time order, which the sort in
        // loadCrashes relies on.
        File file = new File(dir, System.currentTimeMillis() + ".crash");
        // The path is stored in the model before writing, so the saved object records its own
        // file.
        crash.filePath = file.getAbsolutePath();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(crash);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<CrashModel> loadCrashes(Context context) {
        List<CrashModel> crashes = new ArrayList<>();
        File[] files = crashDir(context).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; that case gives
        // an empty list.
        if (files == null) {
            return crashes;
        }
        // File compares by path name, so the files sort by their millisecond prefix as text.
        Arrays.sort(files);
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                crashes.add((CrashModel) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        Collections.reverse(crashes);
        return crashes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crash_log_list, container, false);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mList = (ListView) view.findViewById(R.id.lv_crash);
        mEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens CrashLogDetailFragment inside a wrapper activity and passes it the chosen
                // model.
                UiSwitch.switchWithWrapperActivity(mContext, CrashLogDetailFragment.class, mCrashes.get(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView picks up crashes saved while the screen was
        // away.
        mCrashes.clear();
        mCrashes.addAll(loadCrashes(mContext));
        List<String> titles = new ArrayList<>();
        for (CrashModel crash : mCrashes) {
            titles.add(crash.getCrashTime());
        }
        mList.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
        mEmpty.setVisibility(mCrashes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back finishes the whole hosting activity rather than popping the fragment.
            getActivity().finish();
        }
    }
}
