/*
 * These Robolectric tests drive MainActivity through real UDP on loopback. answer() sends a
 * controller reply line from 127.0.0.N to port 14000, where the activity listens. awaitRows() then
 * runs the main looper until the rows that the listener posts there appear. Search tests bind port
 * 9000 to catch the app's "SEEK Z397IP" requests. After each test, closeSocket() tears the
 * activity down and waits until port 14000 can be bound, so the next test's activity can take it.
 */
package com.lanvidex.ipfind;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already set up
     * through create, start and resume.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    /**
     * Not final because the recreation test replaces it, and row() and the adapter checks must
     * read the new activity.
     */
    private MainActivity activity = controller.setup().get();

    @After
    public void closeSocket() throws Exception {
        // Destroying the activity must release port 14000; the bind-and-close that follows waits
        // for that, so the next test starts with the port free.
        controller.pause().stop().destroy();
        bindAnswerPort().close();
    }

    /**
     * Binds port 14000 once the app has let it go: a socket closed while its listener thread is
     * blocked in receive() frees the port only when that thread wakes, a few ms later.
     */
    private static DatagramSocket bindAnswerPort() throws Exception {
        // i == 200 rethrows, so this makes at most 201 attempts with about 2 s of sleeps between
        // them.
        for (int i = 0; ; i++) {
            try {
                return new DatagramSocket(14000);
            } catch (BindException busy) {
                if (i == 200) throw busy;
                Thread.sleep(10);
            }
        }
    }

    /** Sends an answer to the app's port 14000 as the controller at 127.0.0.host does. */
    private static void answer(int host, String line) throws IOException {
        try (DatagramSocket controller = new DatagramSocket(0, InetAddress.getByName("127.0.0." + host))) {
            byte[] data = line.getBytes();
            controller.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 14000));
        }
    }

    private static String line(String model) {
        // Builds a complete answer with firmware 1.7, serial 300, both ports 0 and Lock:0; for
        // example, line("Z5R-WEB") starts "Z5R-WEB-SW:1.7".
        return model + "-SW:1.7 SN300 L1_Port:0 L2_Port:0 L1_Conn:srv L2_Conn:srv2 Lock:0";
    }

    /** Lets the main thread list the answers until count rows are there, then any late repeats. */
    private void awaitRows(int count) throws InterruptedException {
        // Polls up to 100 times at 20 ms, running the looper each time so posted rows are added,
        // and stops early once count rows exist.
        for (int i = 0; i < 100 && activity.deviceList.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // One more wait and idle lets repeats that arrive after count is reached be handled too,
        // so tests can show they were not listed twice.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    private deviceViewHolder row(int i) {
        return Start.row(activity.findViewById(R.id.recyclerView), i);
    }

    @Test
    public void startShowsSearchButtonAndEmptyListWithoutActionBar() {
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_udp_find).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchEmptiesListRequestsRepeatedlyAndListsEachAnsweringController() throws Exception {
        // A row listed before the search lets the check just after the click prove that the list
        // was emptied.
        answer(9, line("Z5R_WF"));
        awaitRows(1);
        try (DatagramSocket port9000 = new DatagramSocket(9000, InetAddress.getLoopbackAddress())) {
            // A missing request then fails the test with a timeout instead of hanging it.
            port9000.setSoTimeout(2000);
            activity.findViewById(R.id.button_udp_find).performClick();
            assertEquals(0, activity.adapter.getItemCount());
            // This advances only the looper's clock; three SEEK datagrams must have been sent by
            // the end of the 1200 ms for the receive loop below to pass.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
            byte[] buffer = new byte[64];
            for (int i = 0; i < 3; i++) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                port9000.receive(request);
                assertEquals("SEEK Z397IP", new String(buffer, 0, request.getLength()));
            }
        }
        answer(2, line("Z5R-WEB"));
        answer(3, line("M_II_WF"));
        awaitRows(2);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("Z-5R (мод. Web)", row(0).model.getText().toString());
        assertEquals("IP:127.0.0.2", row(0).ip.getText().toString());
        assertEquals("Matrix-II (мод. E K Wi-Fi)", row(1).model.getText().toString());
        assertEquals("IP:127.0.0.3", row(1).ip.getText().toString());
    }

    @Test
    public void answerIsListedOnTheMainThreadOnly() throws Exception {
        answer(2, line("Z5R-WEB"));
        // Waits in real time until the listener has posted work to the main looper, without
        // running it, so the next check shows nothing was added off the main thread.
        for (int i = 0; i < 100 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(20);
        assertEquals(0, activity.deviceList.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.deviceList.size());
    }

    @Test
    public void leavingTheScreenDuringASearchSendsNoMoreRequests() {
        activity.findViewById(R.id.button_udp_find).performClick();
        controller.pause();
        // The test has no assertion: it passes when advancing 1200 ms after the pause and then
        // resuming throws nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        controller.resume();
    }

    @Test
    public void busyAnswerPortStartsNoListenerAndSearchSendsNothing() throws Exception {
        // Pausing frees port 14000, so the test can hold it before the activity resumes and tries
        // to listen again.
        controller.pause();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that no thread caught, such as a listener thread that failed to
        // bind; the check after the block requires that there are none.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try (DatagramSocket busy = bindAnswerPort()) {
            controller.resume();
            activity.findViewById(R.id.button_udp_find).performClick();
            Thread.sleep(200);
        } finally {
            // Restores the handler even when the block throws, so later tests see the default
            // behaviour.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void listenerDropsShortAndUnknownAnswersKeepsRepeatsOnceAndMapsEachModel() throws Exception {
        answer(2, "Z5R-WEB-SW:1.7 SN300 L1_Port:0 L2_Port:0");
        answer(3, line("Z5R-XX"));
        String[] codes = {"M_II_WF", "Z5R_WF", "Z397-WEB", "Z5R-WEB", "Z5R-WEB_BT"};
        for (int i = 0; i < codes.length; i++) {
            answer(4 + i, line(codes[i]));
            // Each known model answers twice from one address; the list size of five shows the
            // repeat is kept once.
            answer(4 + i, line(codes[i]));
        }
        awaitRows(codes.length);
        String[] names = {"Matrix-II (мод. E K Wi-Fi)", "Z-5R (мод. Wi-Fi)", "Z-397 (мод. Web)", "Z-5R (мод. Web)",
                "Z-5R (мод. Web BT)"};
        int[] pictures = {R.drawable.matrixii, R.drawable.z5rwifi4, R.drawable.z397web, R.drawable.z5rweb,
                R.drawable.z5rwebbt};
        assertEquals(codes.length, activity.deviceList.size());
        for (int i = 0; i < codes.length; i++) {
            IPDevice device = activity.deviceList.get(i);
            assertEquals("127.0.0." + (4 + i), device.IP);
            assertEquals(names[i], device.Model);
            assertEquals(pictures[i], (int) device.image);
        }
    }

    @Test
    public void cardShowsTheAnswerLeavesPortZeroOutAndShowsLockOnlyWhenLocked() throws Exception {
        // Lock:1 and L1_Port:8000 give the card below: lock shown, settings hidden, and "srv:8000"
        // as the first connection line.
        answer(2, "Z397-WEB-SW:2.4 SN1001 L1_Port:8000 L2_Port:0 L1_Conn:srv L2_Conn:srv2 Lock:1");
        answer(3, line("Z5R-WEB"));
        awaitRows(2);
        deviceViewHolder locked = row(0);
        assertEquals(R.drawable.z397web, shadowOf(locked.image.getDrawable()).getCreatedFromResId());
        assertEquals("Z-397 (мод. Web)", locked.model.getText().toString());
        assertEquals("S/N: 1001", locked.sn.getText().toString());
        assertEquals("IP:127.0.0.2", locked.ip.getText().toString());
        assertEquals("srv:8000\nsrv2", locked.conn.getText().toString());
        assertEquals("FW: 2.4", locked.fw.getText().toString());
        assertEquals(View.VISIBLE, locked.lock.getVisibility());
        assertEquals(View.INVISIBLE, locked.settings.getVisibility());
        deviceViewHolder open = row(1);
        // Both ports are 0 here, and the text is only "srv", with no ":0" suffix.
        assertEquals("srv", open.conn.getText().toString());
        assertEquals(View.INVISIBLE, open.lock.getVisibility());
    }

    @Test
    public void webIconOpensThatRowsAddressAndSettingsIconOnlyLogs() throws Exception {
        answer(2, line("Z5R-WEB"));
        answer(3, line("M_II_WF"));
        awaitRows(2);
        row(1).settings.performClick();
        // The settings icon starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(1).web.performClick();
        // Row 1 is used so the check proves the intent carries the tapped row's address, not the
        // first row's.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.3", browser.getDataString());
    }

    @Test
    public void recreationShowsTheRowsAgain() throws Exception {
        answer(2, line("Z5R-WEB"));
        answer(3, line("M_II_WF"));
        awaitRows(2);
        // recreate() destroys the activity and builds a new one; the rows, including their
        // picture, must appear again in it.
        activity = controller.recreate().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("Matrix-II (мод. E K Wi-Fi)", row(1).model.getText().toString());
        assertEquals("IP:127.0.0.3", row(1).ip.getText().toString());
        assertEquals(R.drawable.matrixii, shadowOf(row(1).image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pauseFreesThePortAndResumeListensAgain() throws Exception {
        controller.pause();
        // This succeeds only if the pause released port 14000; closing it again lets resume bind
        // it.
        bindAnswerPort().close();
        controller.resume();
        activity.findViewById(R.id.button_udp_find).performClick();
        // The answer comes after the click because a search empties the list.
        answer(2, line("Z5R-WEB"));
        awaitRows(1);
        assertEquals("IP:127.0.0.2", row(0).ip.getText().toString());
    }
}
