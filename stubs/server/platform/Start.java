// The start on this host (Robolectric): starts the server stand-in, points BaseURL.baseUrl at it,
// launches the manifest's launcher activity and saves what it shows to target/screenshot.png.
// Run with: mvn -q test -Dtest=Start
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
        PlatformServer server = new PlatformServer();
        BaseURL.baseUrl = server.baseUrl();
        Application app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<?> scenario = ActivityScenario.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))) {
            scenario.onActivity(activity -> {
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                System.out.println("Started " + activity.getClass().getName() + "; screenshot: target/screenshot.png");
            });
        }
        server.stop();
    }
}
