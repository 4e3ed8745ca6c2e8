/*
 * Holds one calendar's state: a file name, a list of page objects and a portrait flag. Each is
 * exposed through a plain getter and setter that does no checking.
 */
package com.lannovik;

import com.lannovik.pojo.PagePojoCal;

import java.util.ArrayList;

public class CalendarPojo {
    private String fileName;
    /**
     * Package-visible and null until setPageList is called; the getter hands back this same list
     * object.
     */
    ArrayList<PagePojoCal> pageList;

    boolean isPotrate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<PagePojoCal> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<PagePojoCal> pageList) {
        this.pageList = pageList;
    }

    public boolean isPotrate() {
        return isPotrate;
    }

    public void setPotrate(boolean isPotrate) {
        this.isPotrate = isPotrate;
    }
}
