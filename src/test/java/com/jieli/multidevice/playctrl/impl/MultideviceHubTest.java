package com.jieli.multidevice.playctrl.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.multidevice.playctrl.metadata.PlayInfo;
import com.jieli.multidevice.playctrl.util.IPlayersCommon;
import com.jieli.multidevice.playctrl.util.IPlayersCommon.PlayStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.devices.MultiSpeaker;
import testsupport.AppTestBase;

/**
 * The multi-device player (nothing in the app opens it, so it is driven through its own API) against
 * two stand-in speakers on loopback addresses.
 */
public class MultideviceHubTest extends AppTestBase {

    /**
     * The speaker gets the hub's address and its command and data ports from IPlayersCommon; the
     * hub later lists it under the ip given here.
     */
    private static MultiSpeaker speaker(String ip, String name) throws Exception {
        return new MultiSpeaker(ip, name, "127.0.0.1", IPlayersCommon.CMD_PORT, IPlayersCommon.DATA_PORT);
    }

    /**
     * Builds the table that setCurrentClients takes, with each speaker's ip as both key and value.
     * A speaker given twice only overwrites its own entry, and Hashtable rejects null keys, so
     * every speaker needs an ip.
     */
    private static Hashtable<String, String> chosen(MultiSpeaker... speakers) {
        Hashtable<String, String> table = new Hashtable<>();
        for (MultiSpeaker s : speakers) {
            table.put(s.ip, s.ip);
        }
        return table;
    }

    /**
     * The size comes from the caller, not from reading the file, and the duration is fixed at
     * 180000 for every track. masterIP picks the speaker whose position the tests expect to hear
     * about.
     */
    private static PlayInfo track(File file, long size, String masterIP) {
        PlayInfo info = new PlayInfo();
        info.setFilePath(file.getPath());
        info.setFileSize(size);
        info.setFileDuration(180000);
        info.setMasterIP(masterIP);
        return info;
    }

    /**
     * Heartbeats run on their own timer, so how many there are and where they fall varies.
     * Dropping every exact "ACTION:HEART" entry from a copy leaves the speaker's live list
     * untouched and keeps only the commands the test caused, in order.
     */
    private static List<String> withoutHeartbeats(List<String> commands) {
        List<String> list = new ArrayList<>(commands);
        list.removeIf("ACTION:HEART"::equals);
        return list;
    }

    /**
     * True only when getAllKeys holds every given speaker's ip. A null key list counts as not
     * connected, and with no speakers given the answer is true.
     */
    private static boolean connected(MultideviceHub hub, MultiSpeaker... speakers) {
        List<String> keys = hub.getAllKeys();
        for (MultiSpeaker s : speakers) {
            if (keys == null || !keys.contains(s.ip)) {
                return false;
            }
        }
        return true;
    }

    /** Waits for the phone to drop the closed speakers, so that the next test starts from none. */
    private void waitUntilDropped(MultideviceHub hub, MultiSpeaker... speakers) {
        // Unlike connected, a null key list here counts as every speaker dropped.
        waitUntil("the closed speakers dropped", () -> {
            List<String> keys = hub.getAllKeys();
            for (MultiSpeaker s : speakers) {
                if (keys != null && keys.contains(s.ip)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The hub with a track set and a listener that collects the volumes that the speakers report. */
    private static MultideviceHub hubWithATrack(List<Integer> volumes) {
        MultideviceHub hub = MultideviceHub.getInstence(RuntimeEnvironment.getApplication());
        hub.setOnAudioInfoListener(info -> volumes.add(info.getVolume()));
        hub.setCurrentPlayInfo(track(new File("multi_song.mp3"), 150000, "127.0.0.8"));
        return hub;
    }

    @Test
    public void aTrackPlaysOnBothSpeakersInStepAndPauses() throws Exception {
        MultideviceHub hub = MultideviceHub.getInstence(RuntimeEnvironment.getApplication());
        List<String> events = new CopyOnWriteArrayList<>();
        List<Integer> positions = new CopyOnWriteArrayList<>();
        // Each callback records its own name, so the order of start and pause can be compared at
        // the end.
        hub.setOnPlayStatusListener(new MultideviceHub.OnPlayStatusListener() {
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onPlay() { events.add("play"); }
            public void onStop() { events.add("stop"); }
        });
        hub.setOnPlayPositionListener(positions::add);
        // The fixed seed gives the same 150000 bytes on every run. The expected START lines show
        // the cache as the smaller of the track size and 102400, so this track gives CACHE:102400
        // and the short track further down gives CACHE:50000.
        byte[] song = new byte[150000];
        new Random(7).nextBytes(song);
        File file = File.createTempFile("multi_song", ".mp3");
        Files.write(file.toPath(), song);

        MultiSpeaker bedroom = speaker("127.0.0.2", "Bedroom");
        MultiSpeaker hall = speaker("127.0.0.3", "Hall");
        try {
            // Clients are chosen only once the hub lists both speakers by ip and by their own
            // names.
            waitUntil("both speakers known by name", () -> connected(hub, bedroom, hall)
                    && "Bedroom".equals(hub.getClientName(bedroom.ip)) && "Hall".equals(hub.getClientName(hall.ip)));
            hub.setCurrentClients(chosen(bedroom, hall));
            hub.tryToPlay(track(file, song.length, bedroom.ip));

            // the phone marks a speaker playing just after it sent PLAY
            waitUntil("the whole track on both speakers, playing", () -> bedroom.isPlaying() && hall.isPlaying()
                    && Arrays.equals(song, bedroom.audio()) && Arrays.equals(song, hall.audio())
                    && hub.getClientsStatus() == PlayStatus.Playing);
            // Each speaker must see STOP, then START with the cache size, then PLAY, and nothing
            // else apart from heartbeats.
            for (MultiSpeaker s : asList(bedroom, hall)) {
                assertEquals(asList("ACTION:STOP", "ACTION:START CACHE:102400", "ACTION:PLAY"), withoutHeartbeats(s.commands));
            }
            waitUntil("the master's position", () -> !positions.isEmpty());
            assertEquals(1000, (int) positions.get(0));

            // Called while both speakers play, this pauses them. Index 3 is the fourth
            // non-heartbeat command, right after STOP, START and PLAY. The status events hold
            // start and pause only, so onPlay is never called for the first play.
            hub.tryToPlayOrPause();
            waitUntil("both speakers paused", () -> !bedroom.isPlaying() && !hall.isPlaying());
            assertEquals("ACTION:PAUSE", withoutHeartbeats(hall.commands).get(3));
            assertEquals(PlayStatus.Paused, hub.getClientsStatus());
            assertEquals(asList("start", "pause"), events);
        } finally {
            bedroom.close();
            hall.close();
            file.delete();
        }
        waitUntilDropped(hub, bedroom, hall);
    }

    @Test
    public void aSpeakerThatStopsHeartBeatingIsDropped() throws Exception {
        MultideviceHub hub = MultideviceHub.getInstence(RuntimeEnvironment.getApplication());
        List<String> disconnected = new CopyOnWriteArrayList<>();
        hub.setOnConnectStatusListener(disconnected::add);
        MultiSpeaker bedroom = speaker("127.0.0.4", "Bedroom");
        MultiSpeaker hall = speaker("127.0.0.5", "Hall");
        try {
            waitUntil("both speakers known by name", () -> connected(hub, bedroom, hall)
                    && hub.getClientName(bedroom.ip) != null && hub.getClientName(hall.ip) != null);
            hub.setCurrentClients(chosen(bedroom, hall));
            hub.setCurrentPlayInfo(track(new File("multi_song.mp3"), 150000, bedroom.ip));
            // Only hall goes silent after the track is set; bedroom keeps answering and serves as
            // the control.
            hall.stopHeartBeating();

            // Four unanswered 3 s probes in a row (about 12 s) drop a speaker.
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 s, well past the roughly 12 s a drop takes. On timeout the list
            // stays empty and the assertEquals below fails.
            while (disconnected.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // Exactly one report, carrying only the silent speaker's ip.
            assertEquals(asList(hall.ip), disconnected);
            waitUntil("the phone closing the silent speaker's link", hall::isClosedByPhone);
            assertTrue(hall.count("ACTION:HEART") >= 3);
            assertFalse(hub.getCurrentClients().containsKey(hall.ip));
            assertFalse(hub.getAllKeys().contains(hall.ip));
            // The speaker that answered every probe stays.
            assertTrue(bedroom.count("ACTION:HEART") >= 3);
            assertFalse(bedroom.isClosedByPhone());
            assertTrue(hub.getCurrentClients().containsKey(bedroom.ip));
        } finally {
            bedroom.close();
            hall.close();
        }
        waitUntilDropped(hub, bedroom);
    }

    @Test
    public void aSpeakerThatReconnectsHasItsOldLinkClosed() throws Exception {
        List<Integer> volumes = new CopyOnWriteArrayList<>();
        MultideviceHub hub = hubWithATrack(volumes);
        MultiSpeaker before = speaker("127.0.0.9", "Bedroom");
        MultiSpeaker after = null;
        try {
            waitUntil("the speaker known by name", () -> connected(hub, before) && hub.getClientName(before.ip) != null);
            // the speaker comes back on a new link while the phone still holds the old one
            after = speaker(before.ip, "Bedroom");
            waitUntil("the phone closing the old link", before::isClosedByPhone);
            // The volume request must go over the new link only, so the new speaker's list holds
            // just SYS_GET.
            hub.tryToGetVolume(after.ip);
            waitUntil("the volume over the new link", () -> !volumes.isEmpty());
            assertEquals(asList("ACTION:SYS_GET"), withoutHeartbeats(after.commands));
        } finally {
            before.close();
            if (after != null) {
                after.close();
            }
        }
        waitUntilDropped(hub, before);
    }

    @Test
    public void aShortTrackIsSentWithoutPadding() throws Exception {
        MultideviceHub hub = MultideviceHub.getInstence(RuntimeEnvironment.getApplication());
        List<Integer> positions = new CopyOnWriteArrayList<>();
        hub.setOnPlayPositionListener(positions::add);
        // 50000 bytes is below 102400, so START carries CACHE:50000 and the audio must equal the
        // song exactly, with no bytes added to reach the cache size.
        byte[] song = new byte[50000];
        new Random(11).nextBytes(song);
        File file = File.createTempFile("short_song", ".mp3");
        Files.write(file.toPath(), song);

        MultiSpeaker bedroom = speaker("127.0.0.6", "Bedroom");
        try {
            waitUntil("the speaker known by name", () -> connected(hub, bedroom) && hub.getClientName(bedroom.ip) != null);
            hub.setCurrentClients(chosen(bedroom));
            hub.tryToPlay(track(file, song.length, bedroom.ip));

            // a second of playing, long after the first chunk came in
            waitUntil("the speaker playing", () -> bedroom.isPlaying() && !positions.isEmpty());
            assertEquals(asList("ACTION:STOP", "ACTION:START CACHE:50000", "ACTION:PLAY"), withoutHeartbeats(bedroom.commands));
            assertArrayEquals(song, bedroom.audio());
        } finally {
            bedroom.close();
            file.delete();
        }
        waitUntilDropped(hub, bedroom);
    }

    @Test
    public void twoAnswersThatArriveTogetherAreBothTaken() throws Exception {
        List<Integer> volumes = new CopyOnWriteArrayList<>();
        MultideviceHub hub = hubWithATrack(volumes);
        String ip = "127.0.0.7";
        // a speaker that sends its name and its volume in one write
        Socket speaker = new Socket();
        speaker.bind(new InetSocketAddress(ip, 0));
        speaker.connect(new InetSocketAddress("127.0.0.1", IPlayersCommon.CMD_PORT));
        try {
            // Two JSON messages, each ended by a NUL byte, arrive in one write: sign 4 carries the
            // name and sign 2 the volume. The hub has to split at the NULs to take both.
            speaker.getOutputStream().write("{\"sign\":4,\"name\":\"Kitchen\"}\0{\"sign\":2,\"vol\":9,\"channel\":0}\0"
                    .getBytes(StandardCharsets.US_ASCII));
            waitUntil("the speaker's name", () -> "Kitchen".equals(hub.getClientName(ip)));
            waitUntil("the speaker's volume", () -> !volumes.isEmpty());
            // Exactly one volume, 9, shows the second message was read once and not lost or
            // repeated.
            assertEquals(asList(9), volumes);
        } finally {
            speaker.close();
        }
        // Checked inline because no MultiSpeaker exists to pass to waitUntilDropped.
        waitUntil("the closed speaker dropped", () -> hub.getAllKeys() == null || !hub.getAllKeys().contains(ip));
    }
}
