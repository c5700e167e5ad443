/*
 * Runs one start of the app under Robolectric with native graphics. It first delivers a push token
 * refresh through the instance-id service, then opens the launcher activity against the stub
 * server. Once the advisory list has rows and the server has stored the device's token, it prints
 * each row's visible texts. It then draws the decor view into an ARGB bitmap and saves that as a
 * PNG.
 */
package com.dalrafen.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Notification.MyFirebaseInstanceIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on its host, Robolectric (not part of the plain test run): the stubs/ server,
 * the push service's first token, then the launcher. Prints what the first screen shows and
 * writes it to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The token embeds DEVICE, so the printed token shows which device registered.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "push-token-" + DEVICE);
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);

        HomeActivity home = startApp();
        RecyclerView list = home.findViewById(R.id.advisoryRV);
        // Both conditions are needed: rows alone could be printed before registration has
        // finished.
        waitFor(() -> list.getChildCount() > 0 && server.device(DEVICE).token != null);
        System.out.println("Server at " + server.url() + "; device " + DEVICE + " registered with token "
                + server.device(DEVICE).token);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(list.getChildAt(i))));
        }
        View window = home.getWindow().getDecorView();
        // The window size comes from the w360dp-h640dp-xhdpi qualifiers; native graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if
        // target/ does not exist.
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen written to target/app-start.png");
    }
}
