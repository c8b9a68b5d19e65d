package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.SplashActivity;

/** The start, as the launcher does it; run alone it is the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherGoesThroughSplashToTitles() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash, "1-splash");
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
        screen(main, "2-main-titles");
        assertEquals(R.id.fragTitles, Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId());
    }
}
