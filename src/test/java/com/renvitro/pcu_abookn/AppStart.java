package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not a test: mvn -q test -Dtest=AppStart [-Dstart.id=ID -Dstart.pw=PW]): starts the
 * stand-in server, runs the app from its launcher activity, agrees to the privacy notice as a user would
 * and saves the login screen as target/start-1.png; given an id and a password, signs in with them and
 * saves the screen that follows as target/start-2.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws IOException {
        StandIn.reset();
        AppHost host = new AppHost();
        loginActivity login = SignIn.open(host);
        save(login, "target/start-1.png");
        String id = System.getProperty("start.id", "");
        if (id.isEmpty()) return;
        SignIn.type(host, login, id, System.getProperty("start.pw", ""));
        Activity shown;
        try {
            shown = SignIn.main(host);
        } catch (AssertionError refused) {
            shown = host.top();
        }
        save(shown, "target/start-2.png");
    }

    static void save(Activity a, String file) throws IOException {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + a.getClass().getSimpleName() + ")");
    }
}
