/*
 * Keeps the user's collected music in one static in-memory list, loads it from the server with a
 * disk-cache fallback, and answers membership, add and delete by music id. Until initCollect
 * succeeds or falls back, or updateCollect runs, the list is empty and collectCounts reports 0.
 * Only updateCollect and the initCollect callbacks write the cache under key "roome_collect".
 * addMusic and deleteMusic change memory alone, so their edits are not cached unless updateCollect
 * is called afterwards.
 */
package com.calsalio.roome.business;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.roome.model.MusicBaseModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectDeal {
    /**
     * Reassigned, not only mutated, by updateCollect and by both initCollect callbacks; every
     * other method reads whatever list it currently points to.
     */
    private static List<MusicBaseModel> datas = new ArrayList<>();

    public static void updateCollect(List<MusicBaseModel> lists){
        if(lists!=null) {
            // The cast throws ClassCastException if the list's class is not Serializable; the
            // whole list replaces any earlier cached copy.
            ACache.get(BaseAppContext.appContext().context()).put("roome_collect", (Serializable) lists);
            datas.clear();
            // datas is a copy, so clearing it never empties a list that a caller still holds.
            datas = new ArrayList<>(lists);
        }
    }

    public static void initCollect(){
        RoomeApi.getCollectList(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Throws JSONException when the reply is not a JSON object or has no "list"
                    // array; the catch below then leaves datas and the cache unchanged.
                    String listStr = jsonObject.getJSONArray("list").toString();
                    // TypeToken carries the List element type past erasure, so Gson builds
                    // MusicBaseModel objects.
                    Type type = new TypeToken<List<MusicBaseModel>>() {
                    }.getType();
                    List<MusicBaseModel> lists = GsonUtil.getGsonInstance().fromJson(listStr, type);
                    if(lists!=null) {
                        ACache.get(BaseAppContext.appContext().context()).put("roome_collect", (Serializable) lists);
                        datas.clear();
                        datas = lists;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, int id) {
                // fall back to the cached list; keep an empty list when nothing is cached
                List<MusicBaseModel> cached = (List<MusicBaseModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("roome_collect");
                datas.clear();
                if (cached != null) {
                    datas = cached;
                }
            }
        });
    }

    public static int collectCounts(){
        return datas.size();
    }

    public static void deleteMusic(MusicBaseModel musicBaseModel){
        if(musicBaseModel!=null){
            for(int i = 0;i<datas.size();i++){
                MusicBaseModel temp = datas.get(i);
                // Entries match by music id, not by object identity, so every entry with that id
                // is removed.
                if(musicBaseModel.getMusic_id()==temp.getMusic_id()){
                    datas.remove(i);
                    // Steps back so the element shifted into slot i is checked too: deleting id 5
                    // from ids [5,5,7] removes both 5s and leaves [7].
                    i--;
                }
            }
        }
    }

    public static void addMusic(MusicBaseModel musicBaseModel){
        // An entry whose music id is already present is not added again.
        boolean isHave = queryMusic(musicBaseModel);
        if(!isHave){
            datas.add(musicBaseModel);
        }
    }

    public static boolean queryMusic(MusicBaseModel musicBaseModel){
        if(musicBaseModel!=null) {
            for (int i = 0; i < datas.size(); i++) {
                MusicBaseModel temp = datas.get(i);
                if (musicBaseModel.getMusic_id() == temp.getMusic_id()) {
                    return true;
                }
            }
        }
        return false;
    }
}
