/*
 * Holds the four audio links of a music share on top of the fields inherited from
 * CommonShareBaseBean, with a plain getter and setter for each link. equals and hashCode both take
 * the superclass result first and then add the four links. So two objects match only when the
 * inherited fields and every link match, and equal objects always hash alike.
 */
package com.calsalio.share.model;

/**
 * @ClassName: com.calsalio.share.model.CommonShareMusic.java
 * @Description: 音频分享模型
 */
public class CommonShareMusic extends CommonShareBaseBean {

    private String musicUrl;           //音频链接url

    private String musicDataUrl;       //音频数据链接url

    private String musicLowBandUrl;    //音频低频链接url

    private String musicLowBandDataUrl;//音频低频数据链接url

    public String getMusicLowBandUrl() {
        return musicLowBandUrl;
    }

    public void setMusicLowBandUrl(String musicLowBandUrl) {
        this.musicLowBandUrl = musicLowBandUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    /**
     * Lists only the four audio links; inherited fields do not appear in the text.
     */
    @Override
    public String toString() {
        return "CommonShareMusic{" +
                "musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", musicLowBandUrl='" + musicLowBandUrl + '\'' +
                ", musicLowBandDataUrl='" + musicLowBandDataUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals a
        // CommonShareMusic, which keeps the comparison symmetric before the superclass fields are
        // checked.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonShareMusic that = (CommonShareMusic) o;

        // Each link is compared null-safely: two nulls count as equal, and a null against a
        // non-null counts as different.
        if (musicUrl != null ? !musicUrl.equals(that.musicUrl) : that.musicUrl != null)
            return false;
        if (musicDataUrl != null ? !musicDataUrl.equals(that.musicDataUrl) : that.musicDataUrl != null)
            return false;
        if (musicLowBandUrl != null ? !musicLowBandUrl.equals(that.musicLowBandUrl) : that.musicLowBandUrl != null)
            return false;
        return musicLowBandDataUrl != null ? musicLowBandDataUrl.equals(that.musicLowBandDataUrl) : that.musicLowBandDataUrl == null;

    }

    @Override
    public int hashCode() {
        // Starting from the superclass hash keeps this consistent with equals, which also checks
        // super; with all four links null, each step adds 0, so the result is the superclass hash
        // times 31 to the fourth power, 923521.
        int result = super.hashCode();
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicDataUrl != null ? musicDataUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandUrl != null ? musicLowBandUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandDataUrl != null ? musicLowBandDataUrl.hashCode() : 0);
        return result;
    }
}
