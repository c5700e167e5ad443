package com.dalrafen.app;

import android.support.v7.widget.RecyclerView;

import com.dalrafen.app.Activity.HomeActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdvisoryJobsTest extends AppTestBase {

    /** J1: the launcher shows the server's advisories, newest first, then registers the device. */
    @Test
    public void advisoryListShowsServerAdvisories() {
        HomeActivity home = startApp();
        RecyclerView list = home.findViewById(R.id.advisoryRV);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> first = texts(list.getChildAt(0));
        System.out.println(first);
        assertEquals("Remote code execution in MailGate web console", first.get(0));
        assertTrue(first.contains("2 hours ago"));
        assertEquals(7, list.getAdapter().getItemCount());
        waitFor(() -> server.calls.contains("insert-api"));
    }
}
