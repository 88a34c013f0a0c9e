/*
 * Serializable holder of a gallery's bounds, sort order, id and image string, with public fields.
 */
package com.ralrolin.yade.biz.dao;

import java.io.Serializable;

public class c_ios_gallery implements Serializable {

    public double boundWidth;
    public double boundHeight;
    public int sortId;
    public int galleryID;
    public String galleryImage;
}
