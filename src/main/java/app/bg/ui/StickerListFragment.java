package app.bg.ui;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bg.model.BgData;

import app.cutout.adapter.StickerAdapter;

import app.cutout.bg.editor.core.util.NetworkChecker;

import com.jalrevik.photo.background.editor.util.AppConstants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.jalrevik.photo.background.editor.R;

import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pictures of one photoset as stickers in a three-column grid. The request and parsing
 * follow the same steps as the background list, but the results go to a StickerAdapter. onCreate
 * takes the set id and category from the arguments. onCreateView finds the grid and spinner,
 * checks the network, and only then issues the asynchronous Flickr request. The inner callback
 * writes the parsed items into the fragment's fields and controls the spinner through the
 * request's start, failure and finish.
 */
public class StickerListFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<BgData> photos;
    public StickerAdapter adapter;
    public String photoSetId;
    public View rootView;
    public SpinKitView spinKit;
    public NetworkChecker networkChecker;
    /**
     * Set once in onCreateView from NetworkChecker, and false before that.
     */
    public Boolean hasNetwork;
    public String category;

    public StickerListFragment() {
        this.hasNetwork = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bg, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBg);
        spinKit = (SpinKitView) rootView.findViewById(R.id.spin_kit);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(glm);
        networkChecker = new NetworkChecker(getActivity());
        this.hasNetwork = networkChecker.isNetworkAvailable();
        if (hasNetwork) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // Sixty thousand milliseconds, which is one minute.
            httpClient.setTimeout(60000);
            // Only the first page is fetched, capped at 500 photos. The url_o and url_m extras
            // supply each photo's full and medium image links. photoSetId comes from onCreate,
            // which runs earlier.
            httpClient.get("  " + AppConstants.flickrRestUrl + "?method=flickr.photosets.getPhotos&api_key=YOUR_SECOND_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=" + this.photoSetId, new StickerPhotosCallback());
        } else {
            // Without connectivity nothing is fetched; the spinner is hidden and the grid is left
            // empty.
            spinKit.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must exist and carry "id" and "category". If it is null, this call
        // throws before any view is made.
        Bundle bundle = getArguments();
        photoSetId = bundle.getString("id");
        category = bundle.getString("category");
    }

    // Fills the grid with the photos of the requested photoset.
    public class StickerPhotosCallback extends AsyncHttpResponseHandler {


        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            String text = new String(bytes);
            // The list is replaced on every reply rather than added to.
            photos = new ArrayList<BgData>();
            JSONObject photoset = null;
            JSONArray photoArray = null;
            try {
                photoset = new JSONObject(text).getJSONObject("photoset");
                photoArray = photoset.getJSONArray("photo");
                // A photoset with no photos leaves the grid without any adapter.
                if (photoArray.length() != 0) {
                    JSONObject jsonobject;
                    for (int k = 0; k < photoArray.length(); k++) {
                        jsonobject = photoArray.getJSONObject(k);
                        // A photo missing "url_o" or "url_m" is skipped; the others are shown.
                        if (!jsonobject.has("url_o") || !jsonobject.has("url_m")) {
                            continue;
                        }
                        BgData bgData = new BgData();
                        bgData.imageUrl = jsonobject.getString("url_o");
                        bgData.thumbUrl = jsonobject.getString("url_m");
                        // The id key is not part of the check above. If it is missing,
                        // JSONException ends the loop and no adapter is attached.
                        bgData.id = jsonobject.getString("id");
                        photos.add(bgData);
                    }
                    // Built from the filtered list in reply order. For instance, three photos
                    // where one lacks url_o yield two stickers.
                    adapter = new StickerAdapter(StickerListFragment.this.getActivity(), photos, category);
                    recyclerView.setAdapter(adapter);
                }
            } catch (JSONException jsonexception) {
                // Parse errors, including a missing "photoset" object or "photo" array, are only
                // logged, and the grid stays empty.
                jsonexception.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers,
                              byte[] bytes, Throwable throwable) {

            // On a failed request the spinner is hidden and no message is shown.
            spinKit.setVisibility(View.GONE);

        }

        @Override
        public void onStart() {
            // Runs before the request is sent, so the spinner is visible during loading.
            spinKit.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // The library runs this once success or failure has been handled.
            spinKit.setVisibility(View.GONE);
        }
    }
}
