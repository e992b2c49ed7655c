/*
 * Pairs a custom album id with a music id as two long fields with plain accessors; both read as 0
 * until set.
 */
package com.calsalio.WmBox.model.ximalaya;

public class AddMusicModel{
        private long albumsCustomId;
        private long musicId;

        public long getAlbumsCustomId() {
            return albumsCustomId;
        }

        public void setAlbumsCustomId(long albumsCustomId) {
            this.albumsCustomId = albumsCustomId;
        }

        public long getMusicId() {
            return musicId;
        }

        public void setMusicId(long musicId) {
            this.musicId = musicId;
        }
    }
