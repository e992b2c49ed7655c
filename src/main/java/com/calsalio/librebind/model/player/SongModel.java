/*
 * Describes one song entry as a plain getter/setter bean, with its playable location held in a
 * nested UrlEntity that pairs a uri string with an int utype. Identity rests on name alone: equals
 * and hashCode both read only name, so hash-based collections treat two entries with the same name
 * as one song. toString nests the UrlEntity's own text inside the song's output.
 */
package com.calsalio.librebind.model.player;

public class SongModel{
    /**
     * Until set, the int fields and music_id hold 0, and the String fields and url hold null.
     */
    private int id;
    private String name;
    private String artist;
    private String album_title;
    private String lrc_id;
    private String image_url_small;
    private String image_url_middle;
    private String image_url_large;
    private String mac;
    private int column_index;
    private int total_time;
    private String album_id;
    /**
     * url is an object, not a string, so getUrl returns null until setUrl is called. Calling
     * getUrl().getUri() on a fresh song throws NullPointerException.
     */
    private UrlEntity url;
    /**
     * music_id is a long and id is an int, and nothing in this class copies one into the other, so
     * each must be set on its own.
     */
    private long music_id;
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

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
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

    public String getImage_url_middle() {
        return image_url_middle;
    }

    public void setImage_url_middle(String image_url_middle) {
        this.image_url_middle = image_url_middle;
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


    /**
     * Because it is static, UrlEntity can be built without a SongModel instance, e.g. new
     * SongModel.UrlEntity(uri), and then passed to setUrl.
     */
    public static class UrlEntity  {
        public UrlEntity() {}

        /**
         * Only uri is set here, so utype stays 0 until setUtype is called.
         */
        public UrlEntity(String uri) {
            this.uri = uri;
        }

        private int utype;
        private String uri;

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
                    "utype=" + utype +
                    ", uri='" + uri + '\'' +
                    '}';
        }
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


    /**
     * The reference passed in is stored as is. Later setter calls on that same UrlEntity object
     * therefore show up through this song's getUrl.
     */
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
        // url is appended last and expands through UrlEntity.toString, e.g. url=UrlEntity{utype=0,
        // uri='x'}. A null url prints as url=null.
        return "SongModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", album_title='" + album_title + '\'' +
                ", lrc_id='" + lrc_id + '\'' +
                ", image_url_small='" + image_url_small + '\'' +
                ", image_url_middle='" + image_url_middle + '\'' +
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


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain SongModel, even when the names match.
        if (o == null || getClass() != o.getClass()) return false;

        // For example, songs with id 1 and id 2 that are both named "Intro" compare equal, so a
        // HashSet given both keeps only the first.
        SongModel model = (SongModel) o;

        // A null name on either side gives false. hashCode below is derived from name as well.
        return name != null && name.equals(model.getName());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0. Songs with no name all share that hash, but equals still keeps
        // them apart, while equal songs always get the same hash.
        return name != null ? name.hashCode() : 0;
    }
}
