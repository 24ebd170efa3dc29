/*
 * Wraps a row list in one Serializable object; the list is stored by reference, and serializing it
 * needs a Serializable list implementation.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;
import java.util.List;

public class PreMeetingBeanList implements Serializable {

    public List<PreMeetingBean> getPanelBeans() {
        return panelBeans;
    }

    public void setPanelBeans(List<PreMeetingBean> panelBeans) {
        this.panelBeans = panelBeans;
    }

    public PreMeetingBeanList(List<PreMeetingBean> panelBeans) {
        this.panelBeans = panelBeans;
    }

    private List<PreMeetingBean> panelBeans;
}
