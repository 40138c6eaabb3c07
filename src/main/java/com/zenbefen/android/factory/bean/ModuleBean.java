package com.zenbefen.android.factory.bean;

/**
 * One column of a column container: its name and the module it opens. module_id is a module
 * sign, optionally with parameters ("news?type=2"), or an http(s) link.
 */
public class ModuleBean {
    private String id;
    private String name;
    private String module_id;
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
