/*
 * Builds the home screen: a banner slider, a horizontal row of latest videos, a horizontal row of
 * categories and a vertical list of videos grouped by category, all filled from JSON fetched over
 * the network. onCreateView starts three separate AsyncTasks, for banners, latest videos and
 * categories. Each one parses its response on the UI thread into a list field and then binds a
 * view. The grouped list is chained: the category task calls setupCategoryRecycler, which starts
 * VideoLoadTask, whose result feeds CategoryGroupTask, so groups exist only after categories have
 * loaded. Banner, item and button clicks open other screens, and most of them share one ad click
 * counter in AppState.
 */
package com.evretix.ieltspractice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.example.adapter.GroupAdapter;
import com.example.adapter.ImageTextAdapter;
import com.example.adapter.VideoGridAdapter;
import com.example.subtitle.BannerItem;
import com.example.subtitle.CategoryGroup;
import com.example.subtitle.CueInfo;
import com.example.subtitle.VideoItem;
import com.example.util.AppState;
import com.example.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the slider, the latest video row and the category row; the two
 * onItemClick overloads are told apart by their parameter count.
 */
public class HomeVideoIeltsPracticeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, VideoGridAdapter.OnItemClickListener, ImageTextAdapter.OnItemClickListener{
	private FragmentManager fragmentManager;
	private SliderLayout bannerSlider;
	/**
	 * Reassigned on every pass of setupBanners, so afterwards it holds the last banner in the
	 * list.
	 */
	BannerItem currentBanner;

	Button moreLatestButton;
	Button moreAllButton;
	Button moreCategoryButton;
	TextView latestTitle;
	TextView allVideosTitle;
	TextView categoryTitle;
	RecyclerView latestRecycler;
	RecyclerView categoryRecycler;
	RecyclerView categoryAllRecycler;
	VideoGridAdapter latestAdapter;
	ImageTextAdapter categoryAdapter;
	ProgressBar bannerProgressBar;
	ProgressBar videoProgressBar;
	RelativeLayout mainLayout;
	List<BannerItem> bannerList;
	List<VideoItem> videoCache;
	/**
	 * Filled by AllVideosLoadTask; backs the latest row, so its indexes are the row positions used
	 * in the three-argument onItemClick.
	 */
	List<VideoItem> allVideoList;
	/**
	 * Filled by VideoLoadTask and read only by CategoryGroupTask as the pool that groups are drawn
	 * from.
	 */
	List<VideoItem> allVideoItems;
	/**
	 * Its order sets both the category row positions and the order of the grouped list.
	 */
	List<CueInfo> categories;
	List<CategoryGroup> categoryGroups;
	private VideoItem selectedVideo;
	public HomeVideoIeltsPracticeFragment() {
	}

	/**
	 * Adds one text slide per banner, in bannerList order; BannerLoadTask calls it only when at
	 * least one banner was parsed. It returns without change when the fragment has no activity,
	 * since slider views need a context.
	 */
	public void setupBanners() {
		if(getActivity()==null){
			return;
		}
		for (int i = 0; i < bannerList.size(); i++) {
			currentBanner = bannerList.get(i);
			TextSliderView imageSliderView = new TextSliderView(getActivity());
			imageSliderView.description(currentBanner.getBannerName());
			// Spaces in the image address are percent-encoded, so a name such as "ielts
			// speaking.jpg" loads as "ielts%20speaking.jpg".
			imageSliderView.image(currentBanner.getBannerImage().replace(" ", "%20"));
			imageSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
			imageSliderView.bundle(new Bundle());
			imageSliderView.getBundle().putString("extra", currentBanner.getBannerUrl());
			Log.d("itemSlider", currentBanner.getBannerUrl());

			// All slides share this fragment as listener, so onSliderClick handles every banner
			// the same way.
			imageSliderView.setOnSliderClickListener(this);
			bannerSlider.addSlider(imageSliderView);
		}
		bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		bannerSlider.setCustomAnimation(new DescriptionAnimation());
	}

	@Override
	public void onItemClick(View view, int position, int pos) {
		// position indexes allVideoList because that same list backs latestAdapter, so row
		// positions and list indexes match; the third argument is not used.
		selectedVideo = allVideoList.get(position);
		// The chosen id reaches the player through AppState rather than the intent, so it must be
		// set before startActivity.
		AppState.currentVideoId = selectedVideo.getId();
		Intent intent = new Intent(getActivity(), VideoEnglishIeltsPracticePlay.class);
		startActivity(intent);
		// every adInterval-th click shows an interstitial ad
		AppState.adClickCount++;
		if (AppState.adClickCount==AppState.adInterval){
			AppState.adClickCount = 0;
			((MainActivity)getActivity()).showInterstitialAd();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView baseSliderView) {
		AllVideoIeltsPracticeFragment allVideoFragment = new AllVideoIeltsPracticeFragment();
		fragmentManager.beginTransaction().replace(R.id.fragment1, allVideoFragment).addToBackStack(null).commit();
		MainActivity.backStackDepth++;
	}

	public void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Binds the latest row horizontally to allVideoList. AllVideosLoadTask calls it only when that
	 * list is not empty, and it is skipped if the fragment is detached.
	 */
	public void setupLatestRecycler(){
		if(getActivity()==null){
			return;
		}
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
		latestAdapter = new VideoGridAdapter(getActivity(),R.layout.latest_row_item_recycle, allVideoList);
		latestRecycler.setLayoutManager(linearLayoutManager);
		latestAdapter.setListener(this);
		latestRecycler.setAdapter(latestAdapter);
	}
	@Override
	public void onItemClick(View view, int position) {
		CueInfo category = categories.get(position);
		// Id and label travel through AppState to the category list screen, so they are set before
		// that activity starts.
		AppState.categoryId = category.getIndex();
		AppState.categoryName = category.getLabel();
		Intent allCategoryIntent = new Intent(getActivity(), CategoryListIeltsPracticeActivity.class);
		startActivity(allCategoryIntent);
		// This is the same counter that the video clicks use. With adInterval 3, the first and
		// second clicks of any kind show nothing, and the third shows the ad and resets the count
		// to 0.
		AppState.adClickCount++;
		if (AppState.adClickCount==AppState.adInterval){
			AppState.adClickCount = 0;
			((MainActivity)getActivity()).showInterstitialAd();
		}
	}

	/**
	 * Binds the category row, then starts the fetch of every video for the grouped list. When no
	 * category was parsed or the fragment is detached it returns before both, and in that case the
	 * grouped list is never loaded.
	 */
	public void setupCategoryRecycler(){
		if(categories.size()==0 || getActivity()==null){
			return;
		}
		categoryAdapter = new ImageTextAdapter(getActivity(),R.layout.category_raw_item, categories);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
		categoryRecycler.setLayoutManager(linearLayoutManager);
		categoryAdapter.setListener(this);
		categoryRecycler.setAdapter(categoryAdapter);
		// Started here rather than in onCreateView because CategoryGroupTask reads categories,
		// which is only filled by this point.
		new VideoLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?all_videos");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		setHasOptionsMenu(true);
		getActivity().setTitle("Home");

		bannerList = new ArrayList<>();
		videoCache = new ArrayList<>();
		allVideoList = new ArrayList<>();
		categories = new ArrayList<>();
		allVideoItems = new ArrayList<>();
		// Overrides the "Home" title set just above; the app name is the one that stays.
		getActivity().setTitle(getString(R.string.app_name));

		bannerSlider = view.findViewById(R.id.slider);
		mainLayout = view.findViewById(R.id.main);
		bannerProgressBar = view.findViewById(R.id.progressBar);
		videoProgressBar = view.findViewById(R.id.progressBar2);
		fragmentManager = getActivity().getSupportFragmentManager();
		moreLatestButton = view.findViewById(R.id.btn_more);
		moreAllButton = view.findViewById(R.id.btn_moreall);
		moreCategoryButton = view.findViewById(R.id.btn_more_catogory);
		latestTitle = view.findViewById(R.id.text_title_latest);
		allVideosTitle = view.findViewById(R.id.text_title_latestall);
		categoryTitle = view.findViewById(R.id.text_title_catogory);
		latestRecycler = view.findViewById(R.id.recyclerViewAllVideo);
		categoryRecycler = view.findViewById(R.id.recyclerViewCatogory);
		categoryAllRecycler = view.findViewById(R.id.recyclerCateAll);

		// Turning off nested scrolling lets the outer scrolling container move the grouped list
		// together with the rest of the page.
		categoryAllRecycler.setNestedScrollingEnabled(false);
		categoryAllRecycler.setHasFixedSize(true);

		Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(), "myfonts/custom.ttf");
		moreLatestButton.setTypeface(typeface);
		moreAllButton.setTypeface(typeface);
		latestTitle.setTypeface(typeface);
		allVideosTitle.setTypeface(typeface);
		categoryTitle.setTypeface(typeface);


		// Each of the three loads checks the network on its own, so with no connection the same
		// message can appear up to three times. isAdded guards the resource lookups, which need an
		// attached fragment.
		if(AppUtils.isNetworkAvailable(getActivity())) {
			new BannerLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?home_banner");
		}else{
			if(isAdded()) {
				showMessage(getResources().getString(R.string.network_msg));
			}
		}
        if(AppUtils.isNetworkAvailable(getActivity())){
			new AllVideosLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?home");
		}else{
			if(isAdded()) {
				showMessage(getResources().getString(R.string.network_msg));
			}
		}

		if((AppUtils.isNetworkAvailable(getActivity()))) {
			new CategoryLoadTask().execute("https://data.videolessons.example/api_videoieltspractice/api.php?cat_list");
		}else{
			if(isAdded()) {
				showMessage(getString(R.string.network_msg));
			}
		}


		// Opens the all videos screen as a banner click does, but also counts toward the ad
		// interval.
		moreAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AllVideoIeltsPracticeFragment allVideoFragment = new AllVideoIeltsPracticeFragment();
				fragmentManager.beginTransaction().replace(R.id.fragment1, allVideoFragment).addToBackStack(null).commit();
				MainActivity.backStackDepth++;
				AppState.adClickCount++;
				if (AppState.adClickCount==AppState.adInterval){
				    AppState.adClickCount = 0;
					((MainActivity)getActivity()).showInterstitialAd();
				}
			}
		});

		// Opens the full category screen in the same container, with the same back stack and ad
		// counter handling.
		moreCategoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CategoryFragment categoryFragment = new CategoryFragment();
				fragmentManager.beginTransaction().replace(R.id.fragment1, categoryFragment).addToBackStack(null).commit();
				MainActivity.backStackDepth++;
				AppState.adClickCount++;
				if (AppState.adClickCount==AppState.adInterval){
			       AppState.adClickCount = 0;
				   ((MainActivity)getActivity()).showInterstitialAd();
				}
			}
		});
		AppRater.showRateIfDue(getActivity());
		return view;
	}

	/**
	 * Fetches the full video list into allVideoItems for grouping. Its progress bar stays visible
	 * until CategoryGroupTask finishes.
	 */
	private class VideoLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			videoProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Only the fetch runs off the UI thread; parsing and list updates stay in
			// onPostExecute, on the UI thread.
			return AppUtils.getJsonFromUrl(strings[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s != null && (s.length() != 0)) {
				try {
					JSONObject reader = new JSONObject(s);
					// A missing field in any entry throws and ends the loop. The entries already
					// added are kept and still grouped.
					JSONArray array = reader.getJSONArray("ALL_IN_ONE_VIDEO");
					for (int i = 0; i < array.length(); i++) {
						JSONObject objJson = array.getJSONObject(i);

						VideoItem objItem = new VideoItem();
						objItem.setId(objJson.getString("id"));
						objItem.setCategoryId(objJson.getString("cat_id"));
						objItem.setCategoryName(objJson.getString("category_name"));
						objItem.setVideoUrl(objJson.getString("video_url"));
						objItem.setVideoId(objJson.getString("video_id"));
						objItem.setVideoTitle(objJson.getString("video_title"));
						objItem.setVideoDuration(objJson.getString("video_duration"));
						objItem.setVideoDescription(objJson.getString("video_description"));
						objItem.setThumbnailSmall(objJson.getString("video_thumbnail_s"));
						objItem.setVideoType(objJson.getString("video_type"));
						allVideoItems.add(objItem);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Grouping starts even after a parse error, using whatever entries were added
				// before it.
				new CategoryGroupTask().execute();
			} else if(isAdded()) {
				showMessage(getString(R.string.no_data_found));
			}
		}//END onPostExecute
	}//END VideoLoadTask

	/**
	 * Builds one CategoryGroup per entry of categories, in the same order, from allVideoItems. A
	 * category with no matching video still gets an empty group.
	 */
	private class CategoryGroupTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... voids) {
			// A new list is assigned here on the background thread and read in onPostExecute,
			// which runs only after doInBackground returns.
			categoryGroups = new ArrayList<>();
			for(int j=0; j<categories.size(); j++){
               	Log.d("VideoCate", "itemAllVideo.size():"+allVideoItems.size()+" j:"+j);
				CueInfo headerItem = categories.get(j);
				CategoryGroup videoItemGroup = new CategoryGroup();
				videoItemGroup.setCategoryName(headerItem.getLabel());
				// The category index is an int while each video's category id is a string, so the
				// index is turned into text for the equals test; index 7 matches a video whose
				// cat_id is "7".
				String catId = headerItem.getIndex()+"";
				videoItemGroup.setCategoryId(catId);
				List<VideoItem> videoItemList = new ArrayList<>();
				int c = 0;
				for (int i=0; i<allVideoItems.size(); i++) {
					// The limit is checked before a match is added, so a group holds at most 11
					// videos: after the eleventh match c is 11 and the next pass breaks.
					if(c>10){
						break;
					}
					VideoItem objItem = allVideoItems.get(i);
					if (objItem.getCategoryId().equals(catId)) {
						Log.d("itemAllVideo","objItem.getCategoryId():"+objItem.getCategoryId()+" catid:"+catId+" i:"+i);
						videoItemList.add(objItem);
						c++;
					}
				}
				allVideoItems.remove(videoItemList);

				videoItemGroup.setVideos(videoItemList);


				categoryGroups.add(videoItemGroup);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Hides the progress bar that VideoLoadTask showed.
			videoProgressBar.setVisibility(View.INVISIBLE);
			GroupAdapter adapter = new GroupAdapter(getActivity(), categoryGroups);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
			categoryAllRecycler.setLayoutManager(linearLayoutManager);
			categoryAllRecycler.setAdapter(adapter);
		}
	}

	/**
	 * Fills categories from the category list response, then hands off to setupCategoryRecycler.
	 */
	private class CategoryLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			return AppUtils.getJsonFromUrl(strings[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s != null && (s.length() != 0)) {
				try {
					JSONObject reader = new JSONObject(s);
					JSONArray array = reader.getJSONArray("ALL_IN_ONE_VIDEO");
					for (int i = 0; i < array.length(); i++) {
						JSONObject objJson = array.getJSONObject(i);
						CueInfo category = new CueInfo();
						category.setLabel(objJson.getString("category_name"));
						// getInt accepts a number or a numeric string. Any other value throws and
						// ends the loop, and the categories added before it are kept.
						category.setIndex(objJson.getInt("cid"));
						// The note field carries the category thumbnail image.
						category.setNote(objJson.getString("category_image_thumb"));
						categories.add(category);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called even after a parse error; setupCategoryRecycler itself returns when
				// nothing was added.
				setupCategoryRecycler();

			} else if(isAdded()) {
				showMessage(getString(R.string.no_data_found));
			}
		}//END onPostExecute
	}//END CategoryLoadTask

	/**
	 * Fills allVideoList, which drives the latest row and its clicks.
	 */
	private class AllVideosLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			return AppUtils.getJsonFromUrl(strings[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s != null && (s.length() != 0)) {
				try {
					JSONObject reader = new JSONObject(s);
					// This response nests its array one level deeper than the others:
					// ALL_IN_ONE_VIDEO is an object that holds the all_video array.
					JSONObject allInOneVideo = reader.getJSONObject("ALL_IN_ONE_VIDEO");
					JSONArray array = allInOneVideo.getJSONArray("all_video");
					for (int i = 0; i < array.length(); i++) {
						JSONObject objJson = array.getJSONObject(i);

						VideoItem objItem = new VideoItem();
						objItem.setId(objJson.getString("id"));
						objItem.setCategoryId(objJson.getString("cat_id"));
						objItem.setCategoryName(objJson.getString("category_name"));
						objItem.setVideoUrl(objJson.getString("video_url"));
						objItem.setVideoId(objJson.getString("video_id"));
						objItem.setVideoTitle(objJson.getString("video_title"));
						objItem.setVideoDuration(objJson.getString("video_duration"));
						objItem.setVideoDescription(objJson.getString("video_description"));
						objItem.setThumbnailSmall(objJson.getString("video_thumbnail_s"));
						objItem.setVideoType(objJson.getString("video_type"));
                        allVideoList.add(objItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, with whatever videos were parsed before it.
				if (allVideoList.size() > 0) {
					setupLatestRecycler();
				}
			} else if(isAdded()){
				showMessage(getResources().getString(R.string.no_data_found));
			}
		}//END onPostExecute
	}//END AllVideosLoadTask

	/**
	 * Hides the main content behind a progress bar while banners load. The content is shown again
	 * when the request ends, whatever the result, so the rest of the page stays hidden until then.
	 */
	public class BannerLoadTask extends AsyncTask<String,Void,String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bannerProgressBar.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... strings) {
			return AppUtils.getJsonFromUrl(strings[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			bannerProgressBar.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);

			if (s != null && (s.length() != 0)) {
				try {
					JSONObject reader = new JSONObject(s);
					JSONArray array = reader.getJSONArray("ALL_IN_ONE_VIDEO");
					for (int i = 0; i < array.length(); i++) {
						JSONObject objJson = array.getJSONObject(i);
						BannerItem bannerItem = new BannerItem();
						bannerItem.setBannerName(objJson.getString("banner_name"));
						bannerItem.setBannerImage(objJson.getString("banner_image"));
						Log.d("SLIDER_IMAGE", objJson.getString("banner_image"));
						bannerItem.setBannerUrl(objJson.getString("banner_url"));

						bannerList.add(bannerItem);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Slides are built only when at least one banner was parsed, including the entries
				// parsed before a parse error.
				if(bannerList.size()>0){
					setupBanners();
				}
			} else if(isAdded()){
				showMessage(getResources().getString(R.string.no_data_found));
			}
		}//END onPostExecute
	}//END BannerLoadTask
}//END HomeVideoIeltsPracticeFragment
