/*
 * Static holder for the gallery of the selected exhibitor. downloadPicList clears GalleryHandler's
 * description list, fetches that exhibitor's images and keeps references to the handler's urls,
 * thumbs and descriptions for the getters. The getters return null until downloadPicList has run
 * once.
 */
package be.syvabex.tapcrowd.gallery2020.singletons;

import be.syvabex.tapcrowd.gallery2020.data.ImageDescription;

import java.util.List;

/**
 * The Class GalleryMgr.
 */
public class GalleryMgr {

  private static GalleryMgr galleryMgr;

  private static List<String> urls;

  private static List<String> thumbs;

  private static List<ImageDescription> list;

  private GalleryMgr() {

  }

  public static GalleryMgr getInstance() {
    if (galleryMgr == null) {
      galleryMgr = new GalleryMgr();
    }
    return galleryMgr;
  }

  public List<String> getUrls(){
    return this.urls;
  }

  public List<String> getThumbs(){
    return this.thumbs;
  }
  public List<ImageDescription> getList(){ return this.list;}


  public static void downloadPicList() throws Exception {

    GalleryHandler galleryHandler = GalleryHandler.getInstance();
    // Without this, images from an earlier download would stay in the description list.
    galleryHandler.clearList();
    // EventDetailMgr's selectedExhibitor must be set before this call.
    urls =
            galleryHandler.getJsonList(EventDetailMgr.getInstance().selectedExhibitor.getId() + "");
    thumbs= galleryHandler.getThumbs();
    list = galleryHandler.getList();
  }
}
