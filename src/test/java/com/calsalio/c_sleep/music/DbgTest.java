package com.calsalio.c_sleep.music;

import com.calsalio.c_sleep.music.model.SubCategory;
import com.calsalio.c_sleep.music.api.MusicApi;
import com.calsalio.common.callback.ICallback;
import java.util.*;
import org.junit.Test;

public class DbgTest extends MusicTestBase {
    @Test
    public void dbg() {
        List<SubCategory> got = new ArrayList<>();
        MusicApi.getAlbumsList(new ICallback<List<SubCategory>>() {
            public void onSuccess(List<SubCategory> l, int i) { got.addAll(l); }
            public void onFailure(int i, String s, int i1) { System.out.println("DBG fail " + s); }
        }, "1", "1", "20");
        waitUntil("x", () -> !got.isEmpty());
        for (SubCategory c : got) System.out.println("DBG " + c.getSubCategoryId() + " " + c.getSubCategoryName() + " " + c.getAlbumList());
        System.out.println("DBG " + cloud.calls("v1/app/cms/media/getAlbumsList").get(0).path);
    }
}
