/*
 * Shows the full details of one subscription passed as the "Serializable" extra: title, frequency,
 * cover image, and the full description rendered as HTML in a WebView on the app's base background
 * colour. Without the extra, the screen stays in its layout defaults.
 */
package soccer.tutor.reader.subscription;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class SubsDescriptionActivity extends BaseCompatActivity {

    private WebView webView;
    private ImageView ivSubs;
    private TextView tvFrequency;
    private Subscription subscription;
    private TextView tvDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_subs_description);
        initialize();
    }

    private void initialize() {
        showBackButton(true);
        webView = findViewById(R.id.webView);
        ivSubs = findViewById(R.id.ivSubs);
        tvFrequency = findViewById(R.id.tvFrequency);
        tvDescription = findViewById(R.id.tvDescription);
        subscription = (Subscription) getIntent().getSerializableExtra("Serializable");
        setDetails();
    }

    private void setDetails() {
        if (subscription == null) return;
        tvDescription.setText(AppLabels.description);
        setTitle(subscription.getTitle());
        tvFrequency.setText(subscription.getFrequency());
        webView.setBackgroundColor(getResources().getColor(R.color.base_background_color));
        Util.loadImage(ivSubs, subscription.getImageURL(), R.drawable.img_subs_holder);
        webView.setVerticalScrollBarEnabled(false);
        // The description is loaded as an HTML string; the base URL only resolves relative
        // references inside it.
        webView.loadDataWithBaseURL("x-data://base", subscription.getFullDesc(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item navigates back, and every menu item is reported as handled by returning
        // true.
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }
}
