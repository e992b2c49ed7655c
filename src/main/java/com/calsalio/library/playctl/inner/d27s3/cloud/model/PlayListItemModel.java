/*
 * Describes one entry of a cloud play list and converts it both ways. cloneFromSongModel copies a
 * SongModel into this entry, and toPlayMediaInfo or fillPlayMediaInfo turn the entry into the
 * player's PlayMediaInfo with the source set to network. Unlike the status models, the stream
 * address is a nested UrlEntity holding both a uri and a numeric utype. Equality is decided by
 * name alone.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.model;

import com.calsalio.library.playctl.common.PlaySource;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.librebind.model.player.SongModel;

public class PlayListItemModel {


    /**
     * total_time : 73
     * id : 35641730
     * name : 校园里一切
     * artist : 更
     * column_index : 18
     * album_id : 1446190
     * music_id : 1446537415
     */

    private int total_time;
    private int id;
    private String name;
    private String artist;
    private String lrc_id;
    private String image_url_small;
    private String image_url_large;
    private String mac;
    private int column_index;
    private String album_id;
    /**
     * music_id is a long, while id is an int; cloneFromSongModel copies each of them into the
     * matching type.
     */
    private long music_id;
    /**
     * When this is null, fillPlayMediaInfo sets neither url nor reserve1 on its target.
     */
    private UrlEntity url;

    private String downloadurl;

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLrc_id() {
        return lrc_id;
    }

    public void setLrc_id(String lrc_id) {
        this.lrc_id = lrc_id;
    }

    public String getImage_url_small() {
        return image_url_small;
    }

    public void setImage_url_small(String image_url_small) {
        this.image_url_small = image_url_small;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getColumn_index() {
        return column_index;
    }

    public void setColumn_index(int column_index) {
        this.column_index = column_index;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public UrlEntity getUrl() {
        return url;
    }

    public void setUrl(UrlEntity url) {
        this.url = url;
    }

    public long getMusic_id() {
        return music_id;
    }

    public void setMusic_id(long music_id) {
        this.music_id = music_id;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    @Override
    public String toString() {
        return "SongModel{" +
                "id = " + id +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", lrc_id='" + lrc_id + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", image_url_large='" + image_url_large + '\'' +
                ", mac='" + mac + '\'' +
                ", column_index=" + column_index +
                ", total_time=" + total_time +
                ", album_id='" + album_id + '\'' +
                ", music_id=" + music_id +
                ", downloadurl='" + downloadurl + '\'' +
                ", url=" + url +
                '}';
    }


    /**
     * Only the class and the name are compared. Two entries with ids 1 and 2 that are both named
     * "A" are equal, and a subclass instance is never equal, because getClass must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlayListItemModel songModel = (PlayListItemModel) o;

        return name.equals(songModel.getName());

    }


    /**
     * Builds a new PlayMediaInfo and delegates to fillPlayMediaInfo, so both paths map the fields
     * the same way.
     */
    public PlayMediaInfo toPlayMediaInfo() {
        PlayMediaInfo p = new PlayMediaInfo();
        fillPlayMediaInfo(p);
        return p;
    }

    public void fillPlayMediaInfo(PlayMediaInfo p) {
        // With a null url, the target's existing url and reserve1 are left as they were, so a
        // reused PlayMediaInfo keeps values from the last item. Otherwise utype becomes a decimal
        // string, for example 2 gives "2".
        if(getUrl() != null ) {
            p.setUrl(getUrl().getUri());
            p.setReserve1(""+getUrl().getUtype());
        }
        // The source is always NET, whatever the entry holds. The int id becomes a string, for
        // example 35641730 gives "35641730".
        p.setSource(PlaySource.NET);
        p.setId(""+getId());
        p.setDuration(getTotal_time());
        p.setAlbum(getArtist());
        p.setArtist(getArtist());
        p.setTitle(getName());
        p.setImageUrl(getImage_url_large());
    }



    /**
     * utype stays 0 unless it is set, for example when the one-argument constructor is used.
     */
    public static class UrlEntity {

        private int utype;
        private String uri;

        /**
         * The no-argument constructor is written out because declaring the uri constructor removes
         * Java's implicit default one.
         */
        public UrlEntity(){}
        public UrlEntity(String uri){ this.uri = uri;}
        public int getUtype() {
            return utype;
        }


        public void setUtype(int utype) {
            this.utype = utype;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "UrlEntity{" +
                    " utype=" + utype +
                    ", uri='" + uri + '\'' +
                    '}';
        }
    }


    /**
     * A null model leaves this entry untouched. Otherwise each scalar field is overwritten. The
     * url is copied into a new UrlEntity, so later changes to the model's url object do not reach
     * this entry. If the model has no url, this entry's current url is kept, not cleared.
     */
    public void cloneFromSongModel(SongModel model){
            if(model != null) {
                setAlbum_id(model.getAlbum_id());
                setArtist(model.getArtist());
                setColumn_index(model.getColumn_index());
                setDownloadurl(model.getDownloadurl());
                setId(model.getId());
                setImage_url_large(model.getImage_url_large());
                setImage_url_small(model.getImage_url_small());
                setLrc_id(model.getLrc_id());
                setMac(model.getMac());
                setMusic_id(model.getMusic_id());
                setName(model.getName());
                setTotal_time(model.getTotal_time());
                if(model.getUrl() != null) {
                    UrlEntity uri = new UrlEntity(model.getUrl().getUri());
                    uri.setUtype(model.getUrl().getUtype());
                    setUrl(uri);
                }
            }

    }
}
