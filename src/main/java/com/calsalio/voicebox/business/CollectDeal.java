/*
 * Keeps the user's collected music list in memory and in the ACache entry voice_collect.
 * initCollect fetches the list from the server, parses its list array with Gson and stores it in
 * both places; when the request fails it falls back to the cached copy. addMusic, deleteMusic and
 * queryMusic work on the in-memory list only, matching items by music id. updateCollect writes a
 * given non-empty list to both places.
 */
package com.calsalio.voicebox.business;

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
     * One process-wide list; updateCollect keeps a copy of the caller's list, and initCollect
     * replaces the reference with the list it parsed.
     */
    private static List<MusicBaseModel> datas = new ArrayList<>();

    /**
     * Null or empty input is ignored, so an empty list never replaces the stored one.
     */
    public static void updateCollect(List<MusicBaseModel> lists){

        if(lists!=null&&lists.size()>0) {
            ACache.get(BaseAppContext.appContext().context()).put("voice_collect", (Serializable) lists);
            datas.clear();
            datas = new ArrayList<>(lists);
        }
    }

    /**
     * Counts the in-memory list, which stays empty until initCollect or updateCollect fills it.
     */
    public static int collectCounts(){
        return datas.size();
    }

    public static void initCollect(){

        VoiceBoxApi.getCollectList(new ICallback<String>() {
            @Override
            public void onSuccess(String jsonData, int requestId) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String list = jsonObject.getJSONArray("list").toString();
                    Type type = new TypeToken<List<MusicBaseModel>>(){}.getType();
                    List<MusicBaseModel> musicBaseModels = GsonUtil.getGsonInstance().fromJson(list,type);
                    // A list array that parses to null leaves memory and cache unchanged; a
                    // missing list key throws JSONException, with the same result.
                    if(musicBaseModels!=null) {
                        ACache.get(BaseAppContext.appContext().context()).put("voice_collect", (Serializable) musicBaseModels);
                        datas.clear();
                        datas = musicBaseModels;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int requestId) {
                datas.clear();
                List<MusicBaseModel> cached = (List<MusicBaseModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("voice_collect");
                // nothing cached yet: keep an empty list instead of null
                datas = cached != null ? cached : new ArrayList<MusicBaseModel>();
            }
        });

    }

    /**
     * Removes every entry with the same music id; stepping i back after a removal keeps the next
     * element from being skipped, so ids [5,5,7] minus 5 end as [7].
     */
    public static  void deleteMusic(MusicBaseModel musicBaseModel){
        if(musicBaseModel!=null){
            for(int i=0;i<datas.size();i++) {
                MusicBaseModel musicBaseModel1 = datas.get(i);
                if (musicBaseModel.getMusic_id() == musicBaseModel1.getMusic_id()) {
                    datas.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Appends only when no entry with the same music id exists; the cache is not written.
     */
    public static void addMusic(MusicBaseModel musicBaseModel){
        if(!queryMusic(musicBaseModel)) {
            datas.add(musicBaseModel);
        }
    }

    /**
     * Linear scan that returns false for null input or an empty list.
     */
    public static boolean queryMusic(MusicBaseModel musicBaseModel){
        if(musicBaseModel!=null){
            for(int i=0;i<datas.size();i++) {
                MusicBaseModel musicBaseModel1 = datas.get(i);
                if (musicBaseModel.getMusic_id() == musicBaseModel1.getMusic_id()) {
                    return true;
                }
            }
        }
        return false;
    }
}
