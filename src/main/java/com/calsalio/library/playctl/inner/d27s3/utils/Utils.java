/*
 * Static converters between the player's PlayMediaInfo and the models of the cloud API and the
 * device library. c2P and w2P fill an existing PlayMediaInfo from a cloud item or a cloud status,
 * p2p fills one from a device status, and p2s and p2ss build device SongModels for pushing. p2p
 * keeps the device's url type in reserve1 as text, which p2s reads back to choose the url type.
 */
package com.calsalio.library.playctl.inner.d27s3.utils;

import com.calsalio.library.playctl.common.PlaySource;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.CloudMediaModel;
import com.calsalio.library.playctl.inner.d27s3.cloud.model.CloudMediaStatusModel;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Leaves p untouched when model is null; each filled item is marked as a NET source, and the
     * numeric id becomes a string.
     */
    public static void c2P( PlayMediaInfo p ,CloudMediaModel model){
        if(model != null){
            p.setUrl(model.getUrl());
            p.setSource(PlaySource.NET);
            p.setId(model.getId() +"");

            p.setDuration(model.getTotal_time());
            p.setAlbum(model.getAlbum());
            p.setArtist(model.getArtist());
            p.setTitle(model.getName());
            p.setImageUrl(model.getImage_url_large());
        }

    }

    /**
     * Same field mapping as c2P, read from the cloud status model instead.
     */
    public static void w2P( PlayMediaInfo p, CloudMediaStatusModel model){
        if(model != null){
            p.setUrl(model.getUrl());
            p.setSource(PlaySource.NET);
            p.setId(model.getId() +"");
            p.setDuration(model.getTotal_time() );
            p.setAlbum(model.getAlbum());
            p.setArtist(model.getArtist());
            p.setTitle(model.getName());
            p.setImageUrl(model.getImage_url_large());
        }
    }

    public static SongModel p2s(PlayMediaInfo info){
        SongModel model = null;
        if(info != null){
            model = new SongModel();
            SongModel.UrlEntity uri = new SongModel.UrlEntity(info.getUrl());
            // url type: 3 for local sources, 2 for net sources marked "2" in reserve1, else 1
            int utype = 1;

            if(info.getSource() == PlaySource.LOCAL){
                       utype =  3;
            }else if(info.getSource() == PlaySource.NET) {
                if(info.getReserve1() != null && info.getReserve1().equals("2")){
                    utype = 2;
                }else{
                    utype = 1;
                }
            }
            uri.setUtype(utype);

            model.setUrl(uri);
            // The id must be a numeric string, because Integer.valueOf throws
            // NumberFormatException otherwise; a null info returns null instead of a model.
            model.setId(Integer.valueOf(info.getId()));
            // The long duration is cast to int before dividing by 1000, so 185000 becomes 185.
            model.setTotal_time((int)info.getDuration()/1000);
            model.setAlbum_title(info.getAlbum());
            model.setArtist(info.getArtist());
            model.setName(info.getTitle());
            model.setMac("aabbccddee");
            model.setDownloadurl(info.getUrl());
            model.setImage_url_large(info.getImageUrl());
            // One image URL fills all three image sizes.
            model.setImage_url_small(info.getImageUrl());
            model.setImage_url_middle(info.getImageUrl());
            model.setAlbum_id(info.getId());

        }
        return model;

    }


    public static PlayMediaInfo p2s1(SongModel info){
        return null;
    }



    public static List<SongModel> p2ss(List<PlayMediaInfo> infos){
        List<SongModel> list = null;
        // Null or empty input returns null rather than an empty list; order is kept, and a null
        // element becomes a null SongModel at the same position.
        if(infos != null && infos.size() > 0){
            list = new ArrayList<>();
            for(PlayMediaInfo p :infos){
                SongModel w = p2s(p);
                list.add(w);
            }
        }

        return list;
    }

    public static List<PlayMediaInfo> p11(List<SongModel> songList){
        List<PlayMediaInfo> list = null;
        if(songList != null && songList.size() > 0){
            list = new ArrayList<>();
            for(SongModel p :songList){
                PlayMediaInfo w = p2s1(p);
                list.add(w);
            }
        }

        return list;
    }

    public static void p2p(PlayMediaInfo p,PlayerStatusModel status){
        // Does nothing unless both arguments are non-null.
        if(p != null && status != null){
            p.setUrl(status.getUrl());
            // The numeric url type is stored as text, for example 2 becomes "2", which p2s reads
            // to pick url type 2 again.
            p.setReserve1(""+status.getUtype());
            p.setSource(PlaySource.NET);
            p.setId(status.getId()+"");

            p.setDuration(status.getTotal_time());
            p.setAlbum(status.getAlbum());
            p.setArtist(status.getArtist());
            p.setTitle(status.getName());
            p.setImageUrl(status.getImage_url_large());


        }
    }







}
