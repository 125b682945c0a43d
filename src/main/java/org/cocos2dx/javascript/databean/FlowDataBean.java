package org.cocos2dx.javascript.databean;

/**
 * One news row of the feed list.
 */
public class FlowDataBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
