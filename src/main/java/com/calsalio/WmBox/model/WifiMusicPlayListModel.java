/*
 * Holds a named playlist entry with a boolean flag and is stored through LitePal because it
 * extends DataSupport, so each field becomes a table column; the accessors are plain.
 */
package com.calsalio.WmBox.model;

import org.litepal.crud.DataSupport;

public class WifiMusicPlayListModel extends DataSupport {
    private String name;
    private boolean listItemState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isListItemState() {
        return listItemState;
    }

    public void setListItemState(boolean listItemState) {
        this.listItemState = listItemState;
    }

    @Override
    public String toString() {
        return "WifiMusicPlayList{" +
                "name='" + name + '\'' +
                ", listItemState=" + listItemState +
                '}';
    }
}
