/*
 * Event that carries, as a string, the class name of a page that is closing. The name is given at
 * construction and can be replaced through the setter.
 */
package com.melberix.octopus.model.event;

/**
 * <p>页面关闭</p>
 */
public class NotifyPageClose {

    public NotifyPageClose(String pageClass){
        this.pageClass = pageClass;
    }

    private String pageClass;

    public String getPageClass() {
        return pageClass;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }
}
