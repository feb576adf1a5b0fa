/*
 * Shows the about screen: a title, a version label, a release line, and tappable rows that open
 * the store page, an email composer or one of several in-app web pages. onCreate inflates the
 * layout, then initilized looks up the views and calls OnClickListener, which registers this
 * activity as the handler for every tappable view and fills in the version texts. onClick then
 * dispatches on the tapped view's id. Last, onCreate makes sure the shared FireBaseDataController
 * kept on SplashActivity exists, then calls insertDataActivity on it.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.SplashActivity;
import com.velvitec.smartstudy.database.FireBaseDataController;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView im_back;
    private TextView tx_versionApp, tx_realesedDate, tvTitleHeader;
    private RelativeLayout rr_visitOurWebsite, rr_emailUs, rr_ourFacbookPage, rr_ourYoutubeChanel, rr_instagrampage;
    /**
     * Holds the address picked by the most recent row tap in onClick; each tap overwrites it
     * before it is passed to loadDataWebView, so it never needs resetting.
     */
    String url = "";
    TextView version;
    private Button btn_updateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initilized();


        // The controller lives in a static field on SplashActivity that may still be null here, so
        // it is created on demand to keep the insertDataActivity call below from running on null.
        if (SplashActivity.fireBaseDataController == null) {
            SplashActivity.fireBaseDataController = FireBaseDataController.getInstance(getApplicationContext());
        }
        SplashActivity.fireBaseDataController.insertDataActivity();
    }

    private void initilized() {
        im_back = findViewById(R.id.im_back);
        tx_versionApp = findViewById(R.id.tx_versionApp);
        tx_realesedDate = findViewById(R.id.tx_realesedDate);
        rr_visitOurWebsite = findViewById(R.id.rr_visitOurWebsite);
        rr_emailUs = findViewById(R.id.rr_emailUs);
        rr_ourFacbookPage = findViewById(R.id.rr_ourFacbookPage);
        rr_ourYoutubeChanel = findViewById(R.id.rr_ourYoutubeChanel);
        rr_instagrampage = findViewById(R.id.rr_instagrampage);
        tvTitleHeader = findViewById(R.id.tvTitleHeader);
        btn_updateApp = findViewById(R.id.btn_updateApp);


        tvTitleHeader.setText(getResources().getString(R.string.about_us));
        // Must come after every findViewById above, because OnClickListener attaches listeners to
        // these fields and sets their text.
        OnClickListener();
    }

    private void OnClickListener() {
        im_back.setOnClickListener(this);
        btn_updateApp.setOnClickListener(this);
        rr_visitOurWebsite.setOnClickListener(this);
        rr_emailUs.setOnClickListener(this);
        rr_ourFacbookPage.setOnClickListener(this);
        rr_ourYoutubeChanel.setOnClickListener(this);
        rr_instagrampage.setOnClickListener(this);

        // The label joins the localized version prefix, a space and a fixed version literal.
        tx_versionApp.setText(getResources().getString(R.string.version_name) + " " + "5.3");
        tx_realesedDate.setText("Released On: 11th March, 2022");
    }

    @Override
    public void onClick(View view) {
        // Each case matches one view registered in OnClickListener; a click whose id matches no
        // case falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btn_updateApp:
                // The resource string is parsed as a Uri and sent with ACTION_VIEW, so the system
                // picks which installed app opens it.
                String appPackageName = getResources().getString(R.string.playstore_link);
                final Intent intents = new Intent(Intent.ACTION_VIEW);
                intents.setData(Uri.parse(appPackageName));
                startActivity(intents);
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.rr_emailUs:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@academy.example")); // only email apps should handle this
                // EXTRA_EMAIL takes an array of recipients; the chooser lets the user pick among
                // the apps that accept this SENDTO intent.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@academy.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Support");
                startActivity(Intent.createChooser(intent, "Email via..."));
                break;
            case R.id.rr_instagrampage:
                url = getResources().getString(R.string.instagram_page);
                loadDataWebView(url);
                break;
            case R.id.rr_ourFacbookPage:
                url = getResources().getString(R.string.facebook_page);
                loadDataWebView(url);
                break;
            case R.id.rr_ourYoutubeChanel:
                url = getResources().getString(R.string.youtube_channel);
                loadDataWebView(url);
                break;
            case R.id.rr_visitOurWebsite:
                url = getResources().getString(R.string.website);
                loadDataWebView(url);
                break;

        }
    }

    /**
     * Pages open inside the app in ShowSocialPageActivity, not in an outside browser; the address
     * travels under the "url" extra key, which the receiving screen has to read with the same key.
     */
    private void loadDataWebView(String url) {
        Intent intent = new Intent(this, ShowSocialPageActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
