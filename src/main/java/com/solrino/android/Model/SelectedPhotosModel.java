/*
 * Holds one stored photo as text: an id, an absolute file path and a date, the same three kinds of
 * value that saveImageRecord in CameraActivity inserts. The constructor sets all three fields, and
 * all three can be changed later.
 */
package com.solrino.android.Model;

import java.io.Serializable;

public class SelectedPhotosModel implements Serializable {
    private String photo_id;
    private String photo_absolute_path;
    private String photo_current_date;

    /**
     * The arguments are taken by position and stored as given, null included.
     */
    public SelectedPhotosModel(String photo_id, String photo_absolute_path, String photo_current_date) {
        this.photo_id = photo_id;
        this.photo_absolute_path = photo_absolute_path;
        this.photo_current_date = photo_current_date;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_absolute_path() {
        return photo_absolute_path;
    }

    public void setPhoto_absolute_path(String photo_absolute_path) {
        this.photo_absolute_path = photo_absolute_path;
    }

    public String getPhoto_current_date() {
        return photo_current_date;
    }

    public void setPhoto_current_date(String photo_current_date) {
        this.photo_current_date = photo_current_date;
    }
}
