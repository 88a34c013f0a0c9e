/*
 * Serializable holder of an area's image, icon number, sort order, name and id.
 */
package com.ralrolin.yade.biz.dao;

import java.io.Serializable;

public class c_ios_area implements Serializable {
    public String areaImage;
    public int areaIconNum;
    public int sortId;
    public String name;
    public int areaID;
}
