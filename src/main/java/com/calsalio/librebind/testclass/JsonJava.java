/*
 * Supplies canned data for the test server. setDeviceInfo puts device info on a PacketModel. The
 * other getters return a Gson-serialised BasicModel as bytes in the platform default charset: a
 * play list (cmd 20), a player status (cmd 19) or device info (cmd 16). showDataFormat and
 * jsonCreater wrap a string in a frame of start byte, 4-byte big-endian length, the bytes and an
 * end byte, and only log the result.
 */
package com.calsalio.librebind.testclass;

import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.model.player.DeviceModel;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;
import com.calsalio.librebind.utils.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonJava {

    /**
     * 给测试类 设置
     * 设备信息
     * @param packetModel
     */
    public  static void setDeviceInfo(PacketModel packetModel)
    {
        // The device IP is the current local address; MAC, port, type, subtype and customer id are
        // fixed values.
        DeviceModel dm = new DeviceModel();
        String localIp = JavaNetWorkInfo.getIp();
        dm.setDeviceIp(localIp);
        dm.setDeviceMac("D8F710E087EE");
        dm.setPort(10000);
        dm.setDeviceType("27");
        dm.setDeviceSubType("3");
        dm.setCustomerId(409);
        packetModel.setDeviceInfo(dm);


    }

    public static byte[] getPushPlayList()
    {
        List<SongModel> songlist = new ArrayList<SongModel>();
        // Builds 21 songs with ids 0 to 20. The URL rotates with i % 3: ids 0, 3, 6 and so on get
        // the first, 1, 4, 7 the second, and 2, 5, 8 the third.
        for (int i= 0;i<21;i++) {
            SongModel song = new SongModel();
            song.setId(i);
            song.setAlbum_id(""+i);
            song.setName("song "+i);
            if (i%3 == 0)
            {
                SongModel.UrlEntity urlEntity = new SongModel.UrlEntity();
                urlEntity.setUtype(5);
                urlEntity.setUri("http://fdfs.xmcdn.com/group13/M02/4D/E3/wKgDXVWx0tDx5bfLAAmf1-xDN9M462.mp3");
                song.setUrl(urlEntity);
            } else if (i % 3 == 1) {
                SongModel.UrlEntity urlEntity2 = new SongModel.UrlEntity();
                urlEntity2.setUtype(5);
                urlEntity2.setUri("http://fdfs.xmcdn.com/group5/M02/12/A2/wKgDtlN41fHhMKUdAA3yyW_Y1KM549.mp3");
                song.setUrl(urlEntity2);
            }else if (i%3 == 2)
            {
                SongModel.UrlEntity urlEntity3 = new SongModel.UrlEntity();
                urlEntity3.setUtype(5);
                urlEntity3.setUri("http://fdfs.xmcdn.com/group4/M06/B6/C8/wKgDs1PrbDeSZit2ABHrEgnGwg8618.mp3");

                song.setUrl(urlEntity3);
            }

            songlist.add(song);
        }
        //json 转换

        String jsn ;
        // The raw BasicModel takes the song list as its data; cmd 20 marks a play-list push.
        BasicModel basicModel = new BasicModel<List<SongModel>>();
        basicModel.setCmd(20);
        basicModel.setCode("0");
        basicModel.setMsg("This is device push play list");
        basicModel.setData(songlist);

        jsn =GsonUtils.pack(basicModel);
        // getBytes with no charset uses the platform default, so any non-ASCII text in the JSON
        // depends on the host's encoding.
        byte[] json =jsn.getBytes();
        Logc.i(jsn);

        return json;
    }


    public static byte[] getPushPlayStatus()
    {
        String jsn ;
        // setType and setPlay_mode are each called twice; the later values, type "4" and play mode
        // 2, are the ones serialised.
        PlayerStatusModel statusModel = new PlayerStatusModel();
        statusModel.setP_status("2");
        statusModel.setType("3");
        statusModel.setTotal_time(200);
        statusModel.setPlay_mode(3);
        statusModel.setAlbum("This allbum");
        statusModel.setArtist("This is artils");
        statusModel.setCurrent_time(22);
        statusModel.setId(3);
        statusModel.setName("sampleuser");
        statusModel.setVolume(22);
        statusModel.setType("4");
        statusModel.setPlay_mode(2);
        BasicModel basicModel =new BasicModel<PlayerStatusModel>();
        basicModel.setCmd(19);
        basicModel.setCode("0");
        basicModel.setMsg("This is device push play status...");
        basicModel.setData(statusModel);
        jsn = GsonUtils.pack(basicModel);
        byte [] json = jsn.getBytes();
        return json;
    }

    public static byte[] getDeviceInfo()
    {
        // Differs from setDeviceInfo only in the MAC value and in leaving the customer id unset;
        // the result is wrapped as a cmd 16 message rather than set on a packet.
        DeviceModel dm = new DeviceModel();
        String localIp = JavaNetWorkInfo.getIp();
        dm.setDeviceIp(localIp);
        dm.setDeviceMac("d8f710e019b0");
        dm.setPort(10000);
        dm.setDeviceType("27");
        dm.setDeviceSubType("3");
        //json 转换

        String jsn ;
        BasicModel basicModel = new BasicModel<DeviceModel>();
        basicModel.setCmd(16);
        basicModel.setCode("0");
        basicModel.setMsg("UUUUUUUUUUUUUUUUUUUUUUU");
        basicModel.setData(dm);

        jsn =GsonUtils.pack(basicModel);
        byte[] json =jsn.getBytes();
        Logc.i(jsn);

        return json;


    }


    public static void main(String[] args) {


    }


    static  void showDataFormat()
    {
        String  json ="sampleuser";
        byte[] src = json.getBytes();
        int src_len =src.length;
        // The frame is 1 start byte, the payload, 4 length bytes and 1 end byte. For example, a
        // 10-byte payload gives 16 bytes: 0x23 at index 0, then 0, 0, 0, 10 at indexes 1 to 4, the
        // payload at 5 to 14 and 0x24 at 15.
        byte[] dst = new byte[1+src_len+4+1];
        int dst_len =dst.length;
        dst[0] = 0x23;
        // The length is stored big-endian, high byte first, by shifting 24, 16, 8 and 0 bits and
        // masking each to one byte.
        dst[1] =(byte)((src_len >>24)&0xFF);
        dst[2] =(byte)((src_len >>16)&0xFF);
        dst[3] =(byte)((src_len >>8)&0xFF);
        dst[4] =(byte)((src_len )&0xFF);
        dst[dst_len-1] =0x24;
        System.arraycopy(src,0,dst,5,src_len);
        String data =new String(dst);
        Logc.i("\r\n十进制显示:"+Arrays.toString(dst));
        Logc.i("\r\n字符串显示:"+data);
    }

    /**
     * 创建服务测试包
     * @param json
     */
    static void  jsonCreater(String json )
    {
        // Builds the same frame as showDataFormat for any given string and additionally logs it in
        // hexadecimal.
        byte[] src = json.getBytes();
        int src_len =src.length;
        byte[] dst = new byte[1+src_len+4+1];
        int dst_len =dst.length;
        dst[0] = 0x23;
        dst[1] =(byte)((src_len >>24)&0xFF);
        dst[2] =(byte)((src_len >>16)&0xFF);
        dst[3] =(byte)((src_len >>8)&0xFF);
        dst[4] =(byte)((src_len )&0xFF);
        dst[dst_len-1] =0x24;
        System.arraycopy(src,0,dst,5,src_len);
        String data =new String(dst);
        Logc.i("\r\n十六进制显示:"+ ByteUtils.toHexString(dst));
        Logc.i("\r\n十进制显示:"+Arrays.toString(dst));
        Logc.i("\r\n字符串显示:"+data);
    }
}
