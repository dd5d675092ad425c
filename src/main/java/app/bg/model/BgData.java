/*
 * Holds one photo's full-size URL, thumbnail URL and id, set field by field when the fragments
 * parse a reply.
 */
package app.bg.model;

public class BgData {

    public String imageUrl;
    public String thumbUrl;
    public String id;


    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String toString() {
        return "BgData{" + "imageurl='" + imageUrl + '\'' + ", thumUrl='" + thumbUrl + '\'' + ", id='" + id + '\'' + '}';
    }
}
