/*
 * Wraps a data string with status "success" when isSuc is true, else "error".
 */
package com.melberix.kittenweb.model;

public class AudioBean {
    public AudioBean(String data, boolean isSuc){
        this.data = data;
        if (isSuc)
            status = "success";
        else
            status = "error";
    }

    private String data;
    private String status;
}
