/*
 * Keeps a flat, database-backed tree of FilePathItem entries linked by mId and mParentId, and
 * caches ID3v2 tag data assembled from received chunks. Listings for one directory arrive through
 * addReceivedFilePathItemList, which stamps each item with a new random id and with the directory
 * as its parent. updateReceivedData then merges them into the tree, saves it, reloads it sorted
 * and marks the directory visited. Path builders walk parent links upward, while deleteTree and
 * resetPathVisitFlag walk children downward. ID3 chunks for the current file are buffered and
 * joined into the cache when another file starts.
 */
package com.jieli.transport.hub;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class AppDataAdapter {
    private static final String TAG = "AppDataAdapter";
    private static final boolean DBG1 = false;

    private Context mContext = null;
    private MyDatabase mMyDatabase = null;
    private Random mRandom = new Random();
    /**
     * Upward walks stop at an item whose parent is -1 or whose parent id matches no entry.
     */
    private List<FilePathItem>  mFilePathItemList;
    /**
     * Holds items received for mReadingPathItem that are not yet merged; a new list is started
     * when items for a different parent arrive.
     */
    private List<FilePathItem>  mReceivedItemList;
    private FilePathItem mReadingPathItem;

    /**
     * Raw chunks for the file named by mId3InfoFileName and mId3InfoFileId, kept in arrival order.
     */
    private List<byte[]>  mId3InfoBufList;
    /**
     * Cache of assembled tag buffers, trimmed to at most 501 entries by dropping the oldest.
     */
    private List<ID3v2Info>  mFilesId3InfoList;
    private String  mId3InfoFileName;
    private int  mId3InfoFileId;

    private boolean DBG = false;
    private boolean  mMediaChanged = false;


    public AppDataAdapter(Context ctx)
    {
        mContext = ctx;
        mMyDatabase = new MyDatabase(mContext);
        initFilePathList();
    }

    private void  initFilePathList()
    {       
        mMyDatabase.open();
        mFilePathItemList = mMyDatabase.getFilePathItemList();
        // An empty or missing table is seeded with the default root item and saved, so a fresh
        // tree has a node to start from.
        if(mFilePathItemList==null|| mFilePathItemList.size()<=0) {
            mFilePathItemList = new ArrayList<FilePathItem>();
            FilePathItem item = FilePathItem.getDefaultRootItem();
            mFilePathItemList.add(item);
            mMyDatabase.saveFilePathItemList(mFilePathItemList);
        }

        resetVisitFlags();
    }

    protected void finalize()
    {
        mMyDatabase.close();
    }

    public List<FilePathItem> getSubPathFileList(int id)
    {
        // Returns the children of id in list order, in a new list that is empty when none match.
        List<FilePathItem>  fileList = new ArrayList<FilePathItem>();
        if(mFilePathItemList !=null) {
            for (int i = 0; i < mFilePathItemList.size(); i++) {
                FilePathItem item = mFilePathItemList.get(i);
                if (item.mParentId == id) {
                    fileList.add(item);
                }
            }
        }
        return fileList;
    }
    public FilePathItem getFilePathItem(int id)
    {
        if(mFilePathItemList !=null) {
            for (int i = 0; i < mFilePathItemList.size(); i++) {
                FilePathItem item = mFilePathItemList.get(i);
                if (item.mId == id) {
                    return item;
                }
            }

            // Id 0 falls back to a new default root item even when the list lacks one, but only
            // when the list is non-null.
            if(id==0)
                return FilePathItem.getDefaultRootItem();
        }
        return null;
    }

    //从文件id到根结点的完整路径
    public String getShownCompletePath(int id)
    {
        // Builds the name path with a trailing slash and leaves out the top item whose parent is
        // -1. With root(id 0, parent -1), A(id 5, parent 0) and B(id 9, parent 5), id 9 gives
        // "B/", then "A/B/", and stops on reaching the root. An unknown id gives "".
        String retval = "";
        FilePathItem item;

        item = getFilePathItem(id);
        while(item!=null)
        {
            retval = item.mShowName.trim()+"/"+retval;
            item = getFilePathItem(item.mParentId);
            if(item!=null && item.mParentId==-1)     break;
        }
        return retval;
    }

    //从文件id到根结点的完整路径，用于发送命令
    public byte[] getCmdCompletePath(int id)
    {
        // Fills tempbuf from its end backwards, so the path comes out root first without any
        // reversing. For each level it writes a UTF-16LE "/", then the bytes of mRawDataBuf from
        // offset 6, then mRawDataBuf[1] in front of them. The walk follows parents until a lookup
        // fails, so unlike getShownCompletePath it keeps the top item.
        int BUFLEN = 1024;
        //超过此值将被分成2段
        final int MaxSize4Wait = 500;
        byte[] tempbuf = new byte[BUFLEN];
        byte[]  nbuf;
        byte[]   bs = new byte[]{0x2f, 0x0};

        try {
            // "/" in UTF-16LE is the same two bytes as the initial value, which stays in use if
            // the charset is refused.
            bs = new String("/").getBytes("UTF-16LE");
        }catch( UnsupportedEncodingException  e)
        {
            e.printStackTrace();
        }
        int index = BUFLEN;
        FilePathItem item  = getFilePathItem(id);
        while(item!=null)
        {
            // Stops when the next level would not fit, so an over-long path keeps only the levels
            // nearest the item.
            if(index-bs.length-(item.mRawDataBuf.length-6)-1<0)     break;
            System.arraycopy(bs, 0, tempbuf, index-bs.length, bs.length);
            index -= bs.length;

            System.arraycopy(item.mRawDataBuf, 6, tempbuf, index-(item.mRawDataBuf.length-6), item.mRawDataBuf.length-6);
            index -= (item.mRawDataBuf.length-6);

            tempbuf[index-1] = item.mRawDataBuf[1];
            index -=1;

            item = getFilePathItem(item.mParentId);
            if(index<0)     break;
        }
        // The length leaves out the separator written first at the very end, so there is no
        // trailing slash. For example, one item with a 10-byte raw buffer writes 2+4+1 bytes,
        // index ends at 1017, and the result is 1024-1017-2 = 5 bytes. An id that is not found
        // yields null.
        if(BUFLEN-index-bs.length<=0)  nbuf = null;
        else {
            byte[] buf = new byte[BUFLEN - index - bs.length];
            System.arraycopy(tempbuf, index, buf, 0, BUFLEN - index - bs.length);

            nbuf = buf;
            // Above 500 bytes, the code looks for a UTF-16LE "..." followed by a zero character
            // near the end. The head is then cut so that the head plus the tail from that marker
            // total 500 or 501 bytes.
            if(nbuf.length>MaxSize4Wait) {
                for (int i = 0; i + 7 < nbuf.length; i++) {
                    if((nbuf[i+0]=='.' && nbuf[i+1]==0x0) && (nbuf[i+2]=='.' && nbuf[i+3]==0x0)
                            && (nbuf[i+4]=='.' && nbuf[i+5]==0x0) && (nbuf[i+6]==0x0 && nbuf[i+7]==0x0))
                    {
                        if(i+10>=nbuf.length || (nbuf[i+10]=='/' && nbuf[i+10]==0x0)) {
                            int len1 = nbuf.length - i;
                            // len1 is the tail from the marker and len2 is the number of head
                            // bytes that fit in 500. For example, length 600 with the marker at
                            // 592 gives len1 8 and len2 492. With no separator between bytes 493
                            // and 592, the result is 500 bytes: bytes 0-491, then 592-599.
                            int len2 = MaxSize4Wait-len1;
                            boolean foundfirst0 = false;

                            if(len2>2) {//还有空间放
                                // When a UTF-16LE slash lies between the head cut and the marker,
                                // nothing is spliced and the outer search continues.
                                for(int j=i; j>len2; j--) {
                                    if (nbuf[j]==0x0 && nbuf[j-1]=='/') {
                                        foundfirst0 = true;
                                        break;
                                    }
                                }
                                if(!foundfirst0) {
                                    if((i-len2)%2==1) len2 += 1;//保持UTF-16LE字符的字节对齐
                                    byte[] nnbuf = new byte[len1 + len2];
                                    System.arraycopy(nbuf, 0, nnbuf, 0, len2);
                                    System.arraycopy(nbuf, i, nnbuf, len2, len1);
                                    nbuf = nnbuf;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return nbuf;
    }

    public List<FilePathItem> getShownFilePathItemList(int id)
    {
        List<FilePathItem>   list = getSubPathFileList(id);
        return list;
    }

    /**
     * Removes each listed id and all its descendants from mFilePathItemList, consuming the list:
     * child ids are appended as they are found, and an id is dropped once its own entry is
     * removed. Passes repeat until one finds no children, capped at the starting list size plus
     * one.
     */
    private void  deleteTree(List<Integer> list)
    {
        int  i,j, pid, cycle;
        FilePathItem item;
        boolean  foundchild, foundthis;
        if(list!=null && list.size()>0) {
            if (mFilePathItemList.size() > 0) {
                cycle = mFilePathItemList.size();
                while (true) {
                    foundchild = false;
                    for (i = 0; i < list.size(); i++) {
                        pid = list.get(i);
                        foundthis = false;
                        for (j = 0; j < mFilePathItemList.size(); j++) {
                            item = mFilePathItemList.get(j);
                            if (item.mParentId == pid) {
                                list.add(item.mId);
                                // j-- keeps the index on the element that shifted into the removed
                                // slot.
                                mFilePathItemList.remove(j--);
                                foundchild = true;
                            }
                            if (item.mId == pid) {
                                mFilePathItemList.remove(j--);
                                foundthis = true;
                            }
                        }
                        if (foundthis) {
                            list.remove(i--);
                        }
                    }
                    if (foundchild == false) break;

                    if(cycle-- <=0)     break;
                }
            }
        }
    }

    //对比bt 和db 存储的文件
    public void commitReceiveFilePathList(int pathid)
    {
        // Merges pending items into the tree. Each stored child of mReadingPathItem whose raw
        // buffer matches a received one keeps its id and subtree but takes the received
        // mFileNumber and buffer. Stored children with no match are deleted along with their
        // subtrees, and leftover received items are appended as new entries. Needs
        // mReadingPathItem to be non-null.
        int  i, j;
        boolean  match;
        FilePathItem  item_db, item_bt;
        List<Integer> dellist = new ArrayList<Integer>();

        if(mReceivedItemList!=null)
        {
            for(j=0; j<mFilePathItemList.size(); j++)
            {
                item_db = mFilePathItemList.get(j);
                if(item_db.mParentId==mReadingPathItem.mId)
                {
                    match = false;
                    for(i=0; i<mReceivedItemList.size(); i++)
                    {
                        item_bt = mReceivedItemList.get(i);
                        if(FilePathItem.isFileItemEqual(item_db.mRawDataBuf,item_bt.mRawDataBuf) ) {
                            item_db.mFileNumber = item_bt.mFileNumber;
                            item_db.mRawDataBuf = item_bt.mRawDataBuf;
                            match = true;
                            // Every matching received entry is consumed, so duplicates are not
                            // added again as new items.
                            mReceivedItemList.remove(i--);
                        }
                    }
                    if(!match)
                    {
                        dellist.add(item_db.mId);
                    }
                }
            }

            mFilePathItemList.addAll(mReceivedItemList);
            deleteTree(dellist);
        }
    }

    public boolean isMediaChanged()
    {
        return mMediaChanged;
    }
    public synchronized void setMediaChangedFlag(boolean hasChanged)
    {
        mMediaChanged = hasChanged;
    }
    public void  cleanUpOldData()
    {
        // Assumes both lists are non-null, which holds when called from
        // addReceivedFilePathItemList.
        mFilePathItemList.clear();
        mReceivedItemList.clear();

        if(MyDatabase.isOpen()==false)
            mMyDatabase.open();
        // Wipes the stored table and reloads it; an empty result is reseeded with the default
        // root, as in initFilePathList.
        mMyDatabase.removeAll();
        mFilePathItemList = mMyDatabase.getFilePathItemList();
        if(mFilePathItemList==null || mFilePathItemList.size()<=0) {
            mFilePathItemList = new ArrayList<FilePathItem>();
            FilePathItem item = FilePathItem.getDefaultRootItem();
            mFilePathItemList.add(item);
            mMyDatabase.saveFilePathItemList(mFilePathItemList);
        }
        resetVisitFlags();
    }
    public void  cleanOldData()
    {
        // Unlike cleanUpOldData, this leaves a non-null mFilePathItemList empty with no root
        // reseeded, so getRootPathItem returns null afterwards.
        if(mFilePathItemList!=null)  mFilePathItemList.clear();
        if(mReceivedItemList!=null)  mReceivedItemList.clear();
        if(MyDatabase.isOpen()==false)
            mMyDatabase.open();
        mMyDatabase.removeAll();
    }
    private void printLog(List<FilePathItem> list, int i)
    {
        int j=1;
        Log.i(TAG, "-----------START("+i+")---------------");
        for (FilePathItem item:list)
        {
            Log.i(TAG, ""+(j++)+"."+item.mShowName);
        }
        Log.i(TAG, "-----------End("+i+")---------------");
    }
    public void  updateReceivedData(int pathid)
    {
        List<FilePathItem>  templist;

        // Reuses the cached reading item when the ids match, avoiding a search.
        if(mReadingPathItem==null || mReadingPathItem.mId!=pathid)
            mReadingPathItem = getFilePathItem(pathid);
        if(mReadingPathItem==null)   return;
        mReadingPathItem.mIsJustVisit = true;

        commitReceiveFilePathList(pathid);
        // Saves the merged list, then replaces it with the reloaded list sorted by
        // Utils.sortFilePathItemList.
        mMyDatabase.saveFilePathItemList(mFilePathItemList);
        templist = mMyDatabase.getFilePathItemList();
        mFilePathItemList = Utils.sortFilePathItemList(templist);

        // Looked up again in the replaced list, so the visit flag is set on the entry that list
        // now holds.
        mReadingPathItem = getFilePathItem(pathid);
        mReadingPathItem.mIsJustVisit = true;
    }

    public void   addReceivedFilePathItemList(  int pathid, List<FilePathItem> list)
    {
        int  i;
        FilePathItem  item;

        if(mReadingPathItem==null || mReadingPathItem.mId!=pathid) mReadingPathItem = getFilePathItem(pathid);
        if(mReadingPathItem!=null && list!=null && list.size()>0)
        {
            // Starts a new pending list when none exists, when it is empty, or when it holds items
            // for another parent.
            if(mReceivedItemList==null || mReceivedItemList.size()<=0 || mReceivedItemList.get(0).mParentId!=mReadingPathItem.mId)
                mReceivedItemList = new ArrayList<FilePathItem>();
            // A pending media change wipes the tree and the database first. The path is then
            // looked up again in the rebuilt tree, and the call ends if it is gone.
            if(isMediaChanged()){
                cleanUpOldData();
                setMediaChangedFlag(false);
                mReadingPathItem = getFilePathItem(pathid);
                if(mReadingPathItem==null)   return;
            }
            for(i=0; i<list.size(); i++)
            {
                item = list.get(i);
                // Incoming items are modified in place: the parent is set to pathid and a fresh id
                // is taken from getNewId.
                item.mParentId = pathid;
                item.mId = getNewId();
                mReceivedItemList.add(item);
            }
        }
    }

    public FilePathItem getRootPathItem()
    {
        // Climbs from the first list entry until it reaches an item with parent -1 or with an
        // unknown parent, and returns that item. Returns null for a null or empty list.
        FilePathItem item;
        FilePathItem parent;
        if(mFilePathItemList!=null  && mFilePathItemList.size()>0) {
            item  = mFilePathItemList.get(0);
            while (item.mParentId!= -1 ) {
                parent = getFilePathItem(item.mParentId);
                if(parent==null)    return item;
                item = parent;
            }
            return item;
        }
        return null;
    }
    public boolean isPathJustVisited(int id)
    {
        FilePathItem item;

        // Scans from the end, so among duplicate ids the last entry decides; an unknown id gives
        // false.
        for(int i= mFilePathItemList.size()-1; i>=0; i--)
        {
            item = mFilePathItemList.get(i);
            if(item.mId == id)      return item.mIsJustVisit;
        }
        return false;
    }
    /**
     * Clears mIsJustVisit on item id and every descendant using the same breadth walk as
     * deleteTree, but removes nothing. flags marks the list indexes already handled, so each entry
     * is cleared at most once.
     */
    public void  resetPathVisitFlag(int id)
    {
        FilePathItem item;
        boolean  foundchild, foundthis;
        int  pid;
        boolean[]  flags;
        int   i;
        if(  mFilePathItemList.size()>0) {
            flags = new boolean[mFilePathItemList.size()];
            for( i=0; i<flags.length; i++)   flags[i] = false;
            List<Integer>  list = new  ArrayList<Integer> ();
            list.add(id);
            int cycle = mFilePathItemList.size();
            while (true) {
                foundchild = false;
                for (i = 0; i < list.size(); i++) {
                    pid = list.get(i);
                    foundthis = false;
                    for (int j = 0; j < mFilePathItemList.size(); j++) {
                        if(flags[j])        continue;
                        item = mFilePathItemList.get(j);
                        if (item.mParentId == pid) {
                            list.add(item.mId);
                            foundchild = true;
                            flags[j] = true;
                            item.mIsJustVisit = false;
                        }

                        if (item.mId == pid) {
                            flags[j] = true;
                            item.mIsJustVisit = false;
                            foundthis = true;
                        }
                    }
                    if (foundthis) {
                        list.remove(i--);
                    }
                }
                if (foundchild == false) break;

                if(cycle-- <=0)     break;
            }
        }
    }

    /**
     * A directory's CRC is stored on its last child in list order, not on the directory entry
     * itself. This method and confirmPathCRC both scan from the end, so they reach the same child.
     * No children gives 0.
     */
    public short   getSubItemsCRC(int id)
    {
        FilePathItem item;
        for(int i=mFilePathItemList.size()-1; i>=0; i--)
        {
            item = mFilePathItemList.get(i);
            if(item.mParentId == id)    return item.mSubItemsCrc;
        }
        return 0;
    }
    public void resetVisitFlags()
    {
        for(int i=mFilePathItemList.size()-1; i>=0; i--)
        {
            FilePathItem   item = mFilePathItemList.get(i);
            // Only path items are reset; file items keep their flag.
            if(item.isPath()) {
                item.mIsJustVisit = false;
            }
        }
    }


    //找到parentId并记录校验码，找不到就不做事
    public boolean confirmPathCRC(int parentid, short crc)
    {
        // Logs the current call stack on every call; the exception is never thrown.
        new Exception("confirmPathCRC").printStackTrace();
        for(int i=mFilePathItemList.size()-1; i>=0; i--)
        {
            FilePathItem   item = mFilePathItemList.get(i);
            if(item.mParentId == parentid) {
                item.mSubItemsCrc = crc;
                item.mIsJustVisit = true;
                return true;
            }
        }
        return false;
    }

    //生成一个未被任何项使用的随机id
    private int getNewId()
    {
        // Draws random ints until one is not used as any item's id or parent id, which also
        // excludes -1 whenever an item carries it as a parent.
        int   val = 0;
        boolean  id_exist;
        do{
            val = mRandom.nextInt();
            id_exist =false;
	    for(int i=0; i< mFilePathItemList.size(); i++)
            {
            	if( mFilePathItemList.get(i).mId==val || mFilePathItemList.get(i).mParentId==val)
                {
                    id_exist = true;
                    break;
                }
            }
        }while(id_exist);
        return val;
    }

    public byte[]  updateId3InfoBufList(String fileName, int fileId)
    {
        int  i, index;
        byte[]  buf, totalbuf;
        // Returns null unless the arguments name the file currently being buffered. Joins all
        // chunks after dropping each one's first 4 bytes and skips chunks of 4 bytes or fewer;
        // chunks of 10, 3 and 8 bytes give 6 + 0 + 4 = 10 bytes. The chunk list is kept, so a
        // repeat call rebuilds from everything received so far.
        int  totalsize=0;
        boolean  found=false;

        ID3v2Info  info;
        if(mId3InfoBufList==null|| mId3InfoFileName==null ||
                mId3InfoFileName.equals(fileName)==false || mId3InfoFileId!=fileId)
            return  null;
        for(i=0; i<mId3InfoBufList.size(); i++)
        {
            buf = mId3InfoBufList.get(i);
            if(buf!=null && buf.length>4)
                totalsize += (mId3InfoBufList.get(i).length-4);
        }
        totalbuf = new byte[totalsize];
        index = 0;
        for(i=0; i<mId3InfoBufList.size(); i++)
        {
            buf = mId3InfoBufList.get(i);
            if(buf!=null && buf.length>4) {
                System.arraycopy(buf, 4, totalbuf, index, buf.length-4);
                index += (buf.length - 4);
            }
        }

        if(mFilesId3InfoList!=null)
        {
            for(i=0; i<mFilesId3InfoList.size(); i++)
            {
                info = mFilesId3InfoList.get(i);
                Log.e(TAG, "updateId3InfoBufList  info.mFileName ="+info.mFileName);
                if(info.mFileName.equals(fileName) && info.mFileId==fileId)
                {
                    info.mInfoBuf = totalbuf;
                    found = true;
                    break;
                }
            }
        }
        else{
            mFilesId3InfoList = new ArrayList<ID3v2Info>();
        }
        if(found==false)
        {
            // Above 500 entries the oldest is dropped before adding, capping the cache at 501.
            if(mFilesId3InfoList.size()>500)
                mFilesId3InfoList.remove(0);
            info = new ID3v2Info(mId3InfoFileName, mId3InfoFileId, totalbuf);
            mFilesId3InfoList.add(info);
        }
        return  totalbuf;
    }
    public boolean  addId3InfoReceiveBuf(String fileName, int fileId, byte[] buf)
    {
        // A chunk for a different file first flushes the previous file's chunks into the cache,
        // then restarts buffering. The last file is flushed only when another file starts or when
        // updateId3InfoBufList is called for it. Always returns true.
        if(mId3InfoFileName!=null && mId3InfoFileName.equals(fileName)  && mId3InfoFileId==fileId)
        {
            if(mId3InfoBufList==null)
                mId3InfoBufList = new ArrayList<byte[]>();
            mId3InfoBufList.add(buf);
        }
        else{
            // On the first call the stored name is null, so this flush returns without effect.
            updateId3InfoBufList(mId3InfoFileName, mId3InfoFileId);
            mId3InfoFileName = fileName;
            mId3InfoFileId = fileId;
            Log.e(TAG, "addId3InfoReceiveBuf  filename ="+fileName);
            mId3InfoBufList =  new ArrayList<byte[]>();
            mId3InfoBufList.add(buf);
        }
        return  true;
    }
    public   byte[]   getID3v2InfoBuf(String fileName, int fileId)
    {
        ID3v2Info  info;
        // Lookup matches both name and id; returns null when the cache is null or has no match.
        if(mFilesId3InfoList!=null) {
            for (int i = 0; i < mFilesId3InfoList.size(); i++) {
                info = mFilesId3InfoList.get(i);
                Log.e(TAG, "getID3v2InfoBuf  info.mFileName ="+info.mFileName);
                if (info.mFileName.equals(fileName) && info.mFileId == fileId) {
                    return info.mInfoBuf;
                }
            }
        }
        return null;
    }

    public ID3v2Info getID3v2Info(String fileName, int fileId)
    {
        ID3v2Info  info;
        if(mFilesId3InfoList!=null) {
            for (int i = 0; i < mFilesId3InfoList.size(); i++) {
                info = mFilesId3InfoList.get(i);
                if (info.mFileName.equals(fileName) && info.mFileId == fileId) {
                    return info;
                }
            }
        }
        return null;
    }

    public void  removeID3v2Info(String fileName, int fileId)
    {
        ID3v2Info  info;
        if(mFilesId3InfoList!=null) {
            for (int i = 0; i < mFilesId3InfoList.size(); i++) {
                info = mFilesId3InfoList.get(i);
                if (info.mFileName.equals(fileName) && info.mFileId == fileId) {
                    mFilesId3InfoList.remove(i);
                }
            }
        }
    }
}
