/*
 * Hosts the main screen: a toolbar, a banner ad, a preloaded interstitial and the fragment
 * container fragment1, which starts on the home fragment. Menu items either replace the
 * container's fragment with one pushed on the back stack or start another activity. The static
 * backStackDepth counts pushed fragments. showFragment raises it, onBackPressed pops a fragment
 * and lowers it, and at zero Back shows the rating dialog instead of popping. adView and
 * showInterstitialAd are public.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.util.AppUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Main screen: a toolbar, the fragment container fragment1 (the home first) and a banner. The
 * options menu opens the dictionary, favorites and phrases in fragment1, and the subtitle and
 * privacy screens.
 */
public class MainActivity extends AppCompatActivity {
    public AdView adView;
    /** Fragments pushed onto the back stack above the home; 0 means the home is showing. */
    public static int backStackDepth;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        new AppUtils(this).setupWindow(getWindow());

        // This builder serves the banner only; the interstitial gets its own plain request below.
        AdRequest.Builder builder = new AdRequest.Builder();
        // Any consent status other than NON_PERSONALIZED takes the personalized path.
        if (ConsentInformation.getInstance(this).getConsentStatus().toString().equals("NON_PERSONALIZED")) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView = findViewById(R.id.adView);
        adView.loadAd(builder.build());
        // The banner is shown only once an ad has loaded and removed from the layout if loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        // Loaded now so that one can be ready by the time showInterstitialAd is called.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id_open));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Only on first creation; after a recreation the fragment manager restores fragment1
        // itself.
        if (savedInstanceState == null) {
            // Reset here because the field is static and keeps its value from any earlier instance
            // in the same process.
            backStackDepth = 0;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, new HomeVideoIeltsPracticeFragment()).commit();
        }
    }

    /** Shows the interstitial only when one has loaded; otherwise nothing happens. */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void showFragment(Fragment fragment) {
        // The back-stack push and backStackDepth must change together, because onBackPressed uses
        // the count to decide whether there is anything to pop.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, fragment).addToBackStack(null).commit();
        backStackDepth++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_dictionary:
                showFragment(new WordDicFragment());
                return true;
            case R.id.menu_favorite:
                showFragment(new FavoriteFragment());
                return true;
            case R.id.menu_phrase:
                showFragment(new PhraseFragment());
                return true;
            case R.id.menu_subtitle_setting:
                // Activities are started rather than pushed, so backStackDepth stays as it is.
                startActivity(new Intent(this, SubtitlesVideoIeltsPracticeActivity.class));
                return true;
            case R.id.menu_privacy_policy:
                startActivity(new Intent(this, Privacy_Activity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (backStackDepth == 0) {
            // At the home: ask for a rating; the dialog's Quit finishes the activity.
            AppRater.showRateAndCommentDialog(this);
        } else {
            // Pops one fragment and lowers the count; for example, opening the dictionary and then
            // favorites gives depth 2, and two Backs return to the home at 0.
            getSupportFragmentManager().popBackStack();
            backStackDepth--;
        }
    }
}
