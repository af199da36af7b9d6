// The start on this host (Robolectric), run with `mvn -q test -Dtest=Start`: starts the server
// stand-in, points BaseURL.baseUrl at it, launches the launcher activity, saves target/screenshot.png.
package platform;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.rennorio.base.BaseURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BaseURL.baseUrl = new PlatformServer().baseUrl();
        Application app = ApplicationProvider.getApplicationContext();
        ActivityScenario.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).onActivity(activity -> {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
