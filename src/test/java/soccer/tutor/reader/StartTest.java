package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.SplashActivity;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.ProductService;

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

    /** A logged-in user with purchases starts on My Library; one without, on Titles. */
    @Test
    public void startScreenFollowsLoginAndPurchases() throws Exception {
        RuntimeEnvironment.getApplication();
        assertEquals(R.id.fragLibrary, startScreenAfterLogin("coach@example.com", "secret1"));
        assertEquals(R.id.fragTitles, startScreenAfterLogin("player@example.com", "secret2"));
    }

    private static int startScreenAfterLogin(String email, String password) throws Exception {
        AppPreferences.getInstance().setUserEmailId(email);
        AppPreferences.getInstance().setPassword(password);
        boolean[] done = {false};
        AccountService.fetchUserDetail(true, (ok, message) -> ProductService.fetchPurchasedProducts((ok2, message2) -> done[0] = true));
        waitFor(() -> done[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        return Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId();
    }
}
