/*
 * Keeps one shared instance that downloads an exhibitor's details through TapCrowdApiController
 * and turns each entry of its "images" array into an ImageDescription. getJsonList fills three
 * lists in the same order, and the getters hand out these lists themselves rather than copies. The
 * description list is emptied only by clearList, so it lines up index by index with thumbs and
 * urls only when clearList ran before the download.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import android.util.Log;

import be.syvabex.tapcrowd.gallery2020.controllers.TapCrowdApiController;
import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class GalleryHandler parses the images of an exhibitor from the API
 * so that they are ready to process by the application.
 */
public class GalleryHandler extends DefaultHandler {

    // ===========================================================
    // Fields
    // ===========================================================

    private List<String> thumbs = new ArrayList<String>();


    private List<String> urls = new ArrayList<String>();

    private List<ImageDescription> list = new ArrayList<ImageDescription>();

    private static GalleryHandler galleryHandler;

  /*
   *
   * ===========================================================
   * Constructors
   * ===========================================================
   */
    private GalleryHandler(){

    }


    public static GalleryHandler getInstance(){
        if (galleryHandler == null){
            galleryHandler = new GalleryHandler();
        }

        return galleryHandler;
    }

    public List<String> getThumbs() {
        return this.thumbs;
    }
    public List<String> getUrls() {
        return this.urls;
    }

    public List<ImageDescription> getList(){
        return this.list;
    }

    /**
     * Swaps in a new list instead of emptying the old one, so a list already obtained through
     * getList keeps its contents.
     */
    public void clearList(){
        this.list = new ArrayList<ImageDescription>();
    }



    /**
     * Returns the urls list, which is empty when the API call fails or the response has no
     * "images". A missing "description", "pic120" or "url" key throws JSONException after earlier
     * images were already added.
     */
    public List<String> getJsonList(String exhiid) throws JSONException {
        // Thumbs and urls start fresh on every call, unlike list, which keeps growing until
        // clearList.
        thumbs = new ArrayList<String>();
        urls = new ArrayList<String>();
        Log.d("soverload","ExhiDetail");
        JSONObject jObject = null;
        try {
            // Any failure here is only printed, leaving jObject null.
            jObject = TapCrowdApiController.getInstance().callExhiApi(exhiid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jObject != null){
            Log.d("gallery","jObject != null");
            if (jObject.has("images")){
                Log.d("gallery","jObject.has(images)");
                JSONArray images = jObject.getJSONArray("images");
                for(int j = 0; j<images.length(); j++){
                    JSONObject obj = images.getJSONObject(j);
                    ImageDescription id = new ImageDescription();
                    id.setDescription(obj.getString("description"));
                    id.setThumb(obj.getString("pic120"));
                    id.setUrl(obj.getString("url"));
                    // Every parsed image starts as not a favourite.
                    id.setFav("0");
                    thumbs.add(id.getThumb());
                    urls.add(id.getUrl());
                    list.add(id);
                }
            }

        }else{
            Log.d("gallery","jObject == null");
        }

        return urls;
    }



}
