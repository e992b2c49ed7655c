/*
 * Holds one saved-album record as a Serializable bean with accessors and a toString. It stores the
 * pid, creation time, album ids, category type, user id and a flag. albumsFlag is a field of the
 * class but does not appear in the field table below.
 */
package com.calsalio.WmBox.model.ximalaya;

import java.io.Serializable;

public class CollectAlbumModel implements Serializable {

    /*域	类型	备注
    albumsCustomerId	个性专辑的ID
    pid	专辑id,对应接口pid
    createTime	加入时间
    albumsId	喜马拉雅专辑id（0表明是用户自己创建的专辑）
    type	类别1:广播，2：专辑；3.我的电台列表类型；4：收藏的专辑；5：云端专辑，6：其他
    userId	用户id*/

    private int pid;
    private int albumsFlag;
    /**
     * createTime is kept as a raw String and is not parsed into a date, so any format passes
     * through unchanged.
     */
    private String createTime;
    /**
     * The table gives albumsId 0 a meaning of its own, and 0 is also the int default, so an unset
     * albumsId reads the same as a user-created album.
     */
    private int albumsId;
    private int type;
    private int userId;
    private int albumsCustomerId;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getAlbumsFlag() {
        return albumsFlag;
    }

    public void setAlbumsFlag(int albumsFlag) {
        this.albumsFlag = albumsFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(int albumsId) {
        this.albumsId = albumsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAlbumsCustomerId() {
        return albumsCustomerId;
    }

    public void setAlbumsCustomerId(int albumsCustomerId) {
        this.albumsCustomerId = albumsCustomerId;
    }

    @Override
    public String toString() {
        return "CollectAlbumModel{" +
                "pid=" + pid +
                ", albumsFlag=" + albumsFlag +
                ", createTime=" + createTime +
                ", albumsId=" + albumsId +
                ", type=" + type +
                ", userId=" + userId +
                ", albumsCustomerId=" + albumsCustomerId +
                '}';
    }
}
