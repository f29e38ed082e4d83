package com.lanvidex.ipfind;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host, with the controllers' stand-in already listening
 * (see README): presses the search button, prints the rows as the screen shows them and taps the
 * first row's web icon. Not a test: the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button_udp_find).performClick();
        // The timer's ticks run on the host's clock, the answers arrive in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            deviceViewHolder row = row(list, i);
            System.out.println(row.model.getText() + " | " + row.sn.getText() + " | " + row.ip.getText()
                    + " | " + row.conn.getText().toString().replace("\n", " / ") + " | " + row.fw.getText()
                    + " | lock " + (row.lock.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        if (list.getAdapter().getItemCount() > 0) {
            row(list, 0).web.performClick();
            System.out.println("Web icon opens " + shadowOf(activity).getNextStartedActivity().getData());
        }
        controller.pause().stop().destroy();
    }

    /** Scrolls row i into view, as a user would, and gives its views. */
    static deviceViewHolder row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (deviceViewHolder) list.findViewHolderForAdapterPosition(i);
    }
}
