/*
 * Shows one video's detail screen. onCreate reads the id in AppState.currentVideoId and fetches
 * that video's JSON on a background AsyncTask. On the main thread the JSON is parsed into the
 * videos and relatedVideos lists, and bindVideo then fills the thumbnail, title, description
 * WebView, play handlers and a horizontal related-video row. Picking a related card writes its id
 * back to AppState and launches this activity again, so the static id, not an Intent extra,
 * carries the selection. A banner ad is requested personalized or non-personalized according to
 * stored consent, and the toolbar menu shares the title or toggles a FavoriteStore entry whose
 * icon is menu item 0.
 */
package com.evretix.ieltspractice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.example.favorite.FavoriteItem;
import com.example.favorite.FavoriteStore;
import com.example.adapter.VideoCardAdapter;
import com.example.adapter.VideoGridAdapter;
import com.example.subtitle.RelatedVideo;
import com.example.subtitle.VideoItem;
import com.example.play.OpenVideoIELTSPracticePlayerActivity;
import com.example.util.AppState;
import com.example.util.AppUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEnglishIeltsPracticePlay extends AppCompatActivity implements VideoGridAdapter.OnItemClickListener {
    /**
     * Filled by parseVideoJson; only index 0 is ever displayed, since the request asks for a
     * single video_id.
     */
    List<VideoItem> videos;
    /**
     * Related entries from every parsed video are appended here, and this same list is handed to
     * the related adapter, so a card position indexes it in onItemClick.
     */
    List<RelatedVideo> relatedVideos;
    ImageView thumbnail, playButton;
    TextView titleView;
    WebView descriptionWebView;
    Toolbar toolbar;
    LinearLayout relatedContainer;
    GridView categoryGrid;
    AppUtils appUtils;
    ProgressBar progressBar;
    VideoItem currentVideo;
    RelatedVideo selectedRelated;
    VideoCardAdapter relatedAdapter;
    /**
     * Created in onCreate; the menu handler and favorite helpers all query it by
     * AppState.currentVideoId.
     */
    public FavoriteStore favoriteStore;
    String id,categoryName;
    /**
     * Copied from the first VideoItem in bindVideo and null until then; the click listeners, share
     * text and favorite entry read these fields rather than keeping their own copies.
     */
    String videoType,title,videoUrl,videoId,thumbnailLarge,thumbnailSmall,duration,description;
    /**
     * Kept from onCreateOptionsMenu so the favorite helpers can change item 0's icon; it is null
     * before the menu has been created.
     */
    private Menu optionsMenu;
    RecyclerView relatedRecycler;
    private AdView adView;
     /**
      * Request code matched in onRequestPermissionsResult. Being final with a constant initializer
      * makes it a constant expression, which is what allows it as a switch case label.
      */
     final int permissionRequestCode =112;




    //personalized
    private void loadPersonalizedAd() {
        // Must run after setContentView, because the banner is looked up in the inflated layout;
        // both loaders assign the same field.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        // The banner becomes visible only when an ad arrives and is collapsed with GONE on
        // failure, so a failed request leaves no blank space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {

                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {

                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    //non personalized
    private void loadNonPersonalizedAd() {
        adView = findViewById(R.id.adView);
        // Differs from the personalized loader only in attaching the adapter extras built by
        // createNonPersonalizedAdExtras.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedAdExtras())
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {

                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {

                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }
// Method to create Non Personalized AdMob Ads
    public Bundle createNonPersonalizedAdExtras() {
        Bundle extras = new Bundle();
        // The npa key set to "1" is the AdMob network extra that asks for non-personalized ads.
        extras.putString("npa", "1");

        return extras;
    }






    @Override
    public void onItemClick(View view, int position, int type) {
        // position indexes relatedVideos, the list given to the adapter in setupRelatedRecycler;
        // the type argument is not used here.
        selectedRelated = relatedVideos.get(position);
        // The next screen learns its video through this static field, because onCreate builds the
        // request from AppState.currentVideoId; the Intent itself carries no extras.
        AppState.currentVideoId = selectedRelated.getId();
        Intent intent=new Intent(this, VideoEnglishIeltsPracticePlay.class);
        // With CLEAR_TOP, if an instance of this activity is already in the task, the activities
        // above it are removed when it is launched.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Long-duration toast used for the network and no-data messages.
     */
    public void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }


    /**
     * Called only at the end of bindVideo, after parseVideoJson has filled relatedVideos;
     * registering this activity as listener routes card taps to onItemClick.
     */
    public void setupRelatedRecycler(){
        relatedAdapter = new VideoCardAdapter(this, R.layout.latest_row_item_recycle, this.relatedVideos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false );
        relatedRecycler.setLayoutManager(linearLayoutManager);
        relatedAdapter.setListener(this);
        relatedRecycler.setAdapter(relatedAdapter);
    }

    public void addFavorite(){
        // Combines the shared id with fields copied in bindVideo; those fields are still null if
        // the load has not finished.
        FavoriteItem fav = new FavoriteItem(AppState.currentVideoId,categoryName,videoType,videoId,title,thumbnailSmall,duration);
        favoriteStore.addFavorite(fav);
        Toast.makeText(getApplicationContext(), getString(R.string.add_favorite_msg), Toast.LENGTH_SHORT).show();
        // Item 0 of details_menu is treated as the favorite toggle; the highlighted icon marks a
        // saved video.
        optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fav_hover));
    }

    public void removeFavorite(){
        // Only the id is supplied, so removal relies on the id alone to identify the stored entry.
        FavoriteItem fav = new FavoriteItem(AppState.currentVideoId);
        favoriteStore.removeFavorite(fav);
        Toast.makeText(getApplicationContext(), getString(R.string.remove_favorite_msg), Toast.LENGTH_SHORT).show();
        optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fav));
    }

    public void refreshFavoriteIcon(){
        // Runs from onCreateOptionsMenu after optionsMenu has been stored.
        List<FavoriteItem> list= favoriteStore.getFavoritesById(AppState.currentVideoId);
        // No stored entry for this id: show the plain icon.
        if(list.size()==0){
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fav));
        }
        else {
            FavoriteItem favorite = list.get(0);
            // Highlights only when the first match really has the current id; on a mismatch the
            // icon is left as inflated.
            if(favorite.getId().equals(AppState.currentVideoId)){
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fav_hover));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes this activity; the log line follows it.
        super.onBackPressed();
        Log.d("myFilter", "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        // The storage permission is requested when not yet granted; the answer arrives later in
        // onRequestPermissionsResult and does not pause the rest of onCreate.
        int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionGranted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }


        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // Only the NON_PERSONALIZED status string picks the non-personalized request; any other
        // status falls to the personalized branch.
        if(consentInformation.getConsentStatus().toString().equals("NON_PERSONALIZED")){
            // Call NonPersonalized Ad Method
            loadNonPersonalizedAd();
        } else {
            // Call Personalized Ad Method
            loadPersonalizedAd();
        }

        appUtils = new AppUtils(this);
        appUtils.setupWindow(getWindow());
        favoriteStore = new FavoriteStore(this);
        // Both lists start empty on each creation, so entries from an earlier screen are not
        // carried over.
        videos = new ArrayList<>();
        relatedVideos = new ArrayList<>();
        relatedRecycler = this.findViewById(R.id.recyclerViewVideoRelated);
        thumbnail = this.findViewById(R.id.img_gmain);
        titleView = this.findViewById(R.id.text_title);
        playButton = this.findViewById(R.id.img_play);
        descriptionWebView = this.findViewById(R.id.desweb);
        categoryGrid = this.findViewById(R.id.gridcat_related);
        relatedContainer = this.findViewById(R.id.rel_c_content);
        progressBar = this.findViewById(R.id.progressBar);
        // Without a network no task runs, so onPreExecute never shows the spinner and the views
        // keep their layout defaults.
        if (AppUtils.isNetworkAvailable(this)){
            VideoLoadTask videoLoadTask = new VideoLoadTask();
            // The whole String[] becomes the execute varargs array, which is why doInBackground
            // can cast its Object[] back to String[].
            videoLoadTask.execute(new String[]{"https://data.videoapp.example/api_videoieltspractice/api.php?video_id="+AppState.currentVideoId});
        }
        else {
            showToast(getString(R.string.network_msg));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_menu, menu);
        // Stored before refreshFavoriteIcon, which dereferences optionsMenu.
        this.optionsMenu = menu;
        refreshFavoriteIcon();
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // The toolbar's up arrow is handled as a back press, returning to the previous
                // screen in the stack.
                onBackPressed();
                return true;
            case R.id.menu_share:
                Intent share=new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The shared text joins the localized prefix, the loaded title and a store link
                // built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_video_msg)+": "+title+"\nat app : https://play.google.com/store/apps/details?id="+this.getPackageName());
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, getString(R.string.app_name)));
                return true;
            case R.id.menu_fav:
                // Presence in the store decides the action, so the item toggles: an empty result
                // adds the current video and any match removes it.
                List<FavoriteItem> list = favoriteStore.getFavoritesById(AppState.currentVideoId);
                if(list.size()==0){

                    addFavorite();
                    return true;
                }
                else {
                    removeFavorite();
                    return true;
                }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty or denied result shows the warning toast; a grant needs no further action.
            case permissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // permission denied, boo!
                    Toast.makeText(VideoEnglishIeltsPracticePlay.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }



    /**
     * Raw AsyncTask: doInBackground runs on a worker thread and returns the response text, while
     * onPreExecute and onPostExecute run on the main thread, so parsing and every view update
     * happen there.
     */
    private class VideoLoadTask extends AsyncTask {
        protected String fetchJson(String... arg) {
            // Only the first argument is used as the URL.
            return AppUtils.getJsonFromUrl(arg[0]);
        }
        public void bindVideo(){
            // An empty list, for example when the ALL_IN_ONE_VIDEO array has no entries, leaves
            // the screen unbound and the related row unset.
            if(videos.size()==0){
                return;
            }
            currentVideo = videos.get(0);
            id = currentVideo.getId();
            categoryName=currentVideo.getCategoryName();
            videoType=currentVideo.getVideoType();
            title=currentVideo.getVideoTitle();
            videoUrl=currentVideo.getVideoUrl();
            videoId=currentVideo.getVideoId();
            thumbnailLarge=currentVideo.getThumbnailLarge();
            thumbnailSmall=currentVideo.getThumbnailSmall();
            duration = currentVideo.getVideoDuration();
            description = currentVideo.getVideoDescription();
            // The thumbnail source depends on videoType: local, server_url and vimeo load the
            // large thumbnail URL from the JSON, youtube and dailymotion build an image URL from
            // videoId, and any other type loads nothing into the view.
            if (videoType.equals("local") || videoType.equals("server_url")){
                Picasso.with(VideoEnglishIeltsPracticePlay.this).load(thumbnailLarge).placeholder(R.drawable.placeholder).into(thumbnail);
            }
            else {
                if (videoType.equals("youtube")){
                    Picasso.with(VideoEnglishIeltsPracticePlay.this).load("http://img.youtube.com/vi/" + videoId + "/mqdefault.jpg").placeholder(R.drawable.placeholder).into(thumbnail);
                }
                else {
                    if (videoType.equals("dailymotion")) {
                        Picasso.with(VideoEnglishIeltsPracticePlay.this).load("http://www.dailymotion.com/thumbnail/video/" + videoId).placeholder(R.drawable.placeholder).into(thumbnail);
                    }
                    else{
                        if (videoType.equals("vimeo")){
                            Picasso.with(VideoEnglishIeltsPracticePlay.this).load(thumbnailLarge).placeholder(R.drawable.placeholder).into(thumbnail);
                        }

                    }
                }
            }
            titleView.setText(title);
            // A transparent background lets the layout show behind the text, and turning off focus
            // keeps the WebView from taking it.
            descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
            descriptionWebView.setFocusableInTouchMode(false);
            descriptionWebView.setFocusable(false);
            descriptionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // description is concatenated as markup, so HTML tags in it render as formatting; the
            // style applies a bundled asset font, grey text and justified alignment.
            String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/custom.ttf\")}body{font-family: MyFont;color: #545454;text-align:justify}</style></head><body>"+description+"</body></html>";
            // With a null base URL the string is rendered directly as UTF-8 text/html.
            descriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // The listener reads videoType, videoUrl, videoId and title from the activity fields
            // at click time.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (videoType.equals("local")) {
                        intent = new Intent(null, Uri.parse("file://" + videoUrl), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);

                    }
                    else{
                        if (videoType.equals("server_url")){
                            intent = new Intent(null, Uri.parse("file://" + videoUrl), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);
                        }
                        else {
                            if (videoType.equals("youtube")){
                                intent = new Intent(null, Uri.parse("ytv" + "://" + videoId), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);
                                intent.putExtra("title", title);

                            }
                            else {
                                // Dailymotion, Vimeo and other types are not played from here
                                return;
                            }
                        }
                    }
                    startActivity(intent);
                }
            });
            // Same dispatch as the thumbnail listener, so tapping either view behaves identically;
            // a change to one must be mirrored in the other.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (videoType.equals("local")) {
                        intent = new Intent(null, Uri.parse("file://" + videoUrl), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);

                    }
                    else{
                        if (videoType.equals("server_url")){
                            intent = new Intent(null, Uri.parse("file://" + videoUrl), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);
                        }
                        else {
                            if (videoType.equals("youtube")){
                                intent = new Intent(null, Uri.parse("ytv" + "://" + videoId), VideoEnglishIeltsPracticePlay.this, OpenVideoIELTSPracticePlayerActivity.class);
                                intent.putExtra("title", title);
                            }
                            else {
                                // Dailymotion, Vimeo and other types are not played from here
                                return;
                            }
                        }

                    }
                    startActivity(intent);
                }
            });

            // Done last, once relatedVideos holds the entries of every parsed video.
            setupRelatedRecycler();

        }


        protected void parseVideoJson(String result) {
            super.onPostExecute(result);
            // The spinner is hidden before any check, so it disappears on success, on empty input
            // and on parse failure alike.
            progressBar.setVisibility(View.INVISIBLE);
            // Null or empty text ends here with the no-data toast, leaving the screen unbound.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.no_data_found));
                return;
            }
            try {
                JSONObject main = new JSONObject(result);
                // Every field read below with getString is required: one missing key throws
                // JSONException, the loop stops, and bindVideo is never reached, so only the
                // no-data toast shows even if earlier entries were added.
                JSONArray jsonArray = main.getJSONArray("ALL_IN_ONE_VIDEO");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    VideoItem vid = new VideoItem();
                    vid.setId(obj.getString("id"));
                    vid.setCategoryId(obj.getString("cat_id"));
                    vid.setCategoryName(obj.getString("category_name"));
                    vid.setVideoUrl(obj.getString("video_url"));
                    vid.setVideoId(obj.getString("video_id"));
                    vid.setVideoTitle(obj.getString("video_title"));
                    vid.setVideoDuration(obj.getString("video_duration"));
                    vid.setVideoDescription(obj.getString("video_description"));
                    vid.setThumbnailSmall(obj.getString("video_thumbnail_s"));
                    vid.setVideoType(obj.getString("video_type"));
                    vid.setThumbnailLarge(obj.getString("video_thumbnail_b"));
                    videos.add(vid);
                    // related is optional: a missing or non-array value is swallowed by the catch
                    // and leaves arr null, so that video adds no related entries.
                    JSONArray arr = null;
                    try {
                        arr = obj.getJSONArray("related");
                    }
                    catch (Exception ex){

                    }
                    if(arr == null || arr.length() == 0){
                        continue;
                    }
                    // Each related entry is appended to the shared list; two videos with three
                    // related entries each give six cards, in response order.
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject robj = arr.getJSONObject(j);
                        RelatedVideo rel = new RelatedVideo();
                        rel.setId(robj.getString("id"));
                        rel.setVideoTitle(robj.getString("video_title"));
                        rel.setVideoType(robj.getString("video_type"));
                        rel.setCategoryName(robj.getString("category_name"));
                        rel.setVideoId(robj.getString("video_id"));
                        rel.setThumbnailSmall(robj.getString("video_thumbnail_s"));
                        rel.setVideoDuration(robj.getString("video_duration"));
                        relatedVideos.add(rel);
                    }
                }
                // Reached only if every entry parsed; bindVideo then shows the first video.
                this.bindVideo();
            } catch (JSONException e) {
                // A malformed response, such as a missing required key or a top-level value that
                // is not an object, lands here and nothing is bound.
                e.printStackTrace();
                showToast(getString(R.string.no_data_found));
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner on the main thread before the worker thread begins fetching.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // The cast succeeds because execute received a String[] as its whole varargs array.
            return fetchJson((String[]) args);
        }

        protected void onPostExecute(Object result) {
            // Runs on the main thread with the worker's string, which may be null; parseVideoJson
            // handles that case.
            parseVideoJson((String) result);
        }
    }
}
