/*
 * Models one gallery tile of a place, ordered by orderIndex, with its size kept as widthrate and
 * heightrate fractions of AppConstants.referenceWidth. getW and getH turn those fractions into
 * cached int sizes, while setW and setH work the other way and rewrite the fractions. The two
 * forms therefore stay in step only when changes go through those setters. count_rate derives the
 * aspect ratio into the public rate field, and the other public fields such as bm and deviceList
 * hold in-memory working state.
 */
package com.ralrolin.yade.biz.model.db;

import android.graphics.Bitmap;

import com.ralrolin.yade.biz.model.base.DBBase;
import com.ralrolin.yade.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class Gallery extends DBBase  implements  Comparable<Gallery>{
    private int placeid;
    private int orderIndex;
    private String imagePath;
    private double widthrate;
    private double heightrate;
    private int row_index ;
    public int g_id = -1;
    public Bitmap bm = null;
    public int index   = 0;
    public int type = 0;
    public double rate = 0;
    /**
     * Starts empty rather than null, so callers can add devices without a null check.
     */
    public List<ParentDevice> deviceList = new ArrayList<>();
    /**
     * Cached grid sizes in referenceWidth units. A value of 0 means not yet computed.
     */
    int w, h;

    /**
     * Ascending by orderIndex: a tile with index 3 compared with one at 5 gives -2, so the tile at
     * 3 sorts first.
     */
    @Override
    public int compareTo(Gallery o) {
        return getOrderIndex()-o.getOrderIndex();
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public double getWidthrate() {
        return widthrate;
    }

    public void setWidthrate(double widthrate) {
        this.widthrate = widthrate;
    }

    public double getHeightrate() {
        return heightrate;
    }

    public void setHeightrate(double heightrate) {
        this.heightrate = heightrate;
    }

    public int getRow_index() {
        return row_index;
    }

    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }
    /**
     * Width over height: widthrate 0.5 and heightrate 0.25 give 2.0. A zero heightrate yields 0
     * instead of dividing by zero, and the result is also cached in rate.
     */
    public double count_rate() {
        if(heightrate != 0) {
            rate = widthrate/heightrate;
        } else {
            rate  = 0;
        }
        return rate;
    }
    /**
     * Computes w once as widthrate times referenceWidth, truncated. Later widthrate changes do not
     * refresh a nonzero w; only setW does.
     */
    public int getW() {
        if(w==0 && widthrate != 0) {
            w = (int)(widthrate*AppConstants.referenceWidth);
        }
        return w;
    }
    /**
     * Works like getW and is also scaled by referenceWidth, not by a separate height reference.
     * While heightrate is 0, h stays 0 and the check is repeated on every call.
     */
    public int getH() {

        if(h==0 && heightrate != 0) {
            h = (int)(heightrate*AppConstants.referenceWidth);
        }
        return h;
    }
    /**
     * Keeps widthrate in step with w. With a referenceWidth of 4, setW(2) gives widthrate 0.5.
     */
    public void setW(int w) {
        this.w = w;
        widthrate = 1.0*w/AppConstants.referenceWidth;
    }
    /**
     * Mirrors setW, so heightrate is also stored as a fraction of referenceWidth; with a
     * referenceWidth of 4, setH(1) gives 0.25.
     */
    public void setH(int h) {
        this.h = h;
        heightrate = 1.0*h/AppConstants.referenceWidth;
    }
}
