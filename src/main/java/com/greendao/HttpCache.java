/*
 * Plain entity row for HttpCacheDao, holding a string key, a creation time and a single Byte
 * result, and DaoSession registers it with that DAO. The three constructors fill no field, only
 * the key, or all three, and every field may be null.
 */
package com.greendao;

public class HttpCache {

    private String key;
    private java.util.Date createtime;
    private Byte result;

    public HttpCache() {
    }

    public HttpCache(String key) {
        this.key = key;
    }

    public HttpCache(String key, java.util.Date createtime, Byte result) {
        this.key = key;
        this.createtime = createtime;
        this.result = result;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public java.util.Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(java.util.Date createtime) {
        this.createtime = createtime;
    }

    public Byte getResult() {
        return result;
    }

    public void setResult(Byte result) {
        this.result = result;
    }

}
