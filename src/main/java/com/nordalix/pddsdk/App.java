/*
 * Holder for the requesting app's name, package and version. It has setters but no getters, so its
 * fields are read reflectively when serialized.
 */
package com.nordalix.pddsdk;

/**
 * Description: 请求的应用信息
 */
public class App {
    private String name;  //应用名称
    private String bundle;  //包名
    private String version;  //版本

    public void setName(String name) {
        this.name = name;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
