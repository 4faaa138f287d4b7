/*
 * Holds one template id, which the Gson converter writes into each impression's template list.
 */
package com.nordalix.pddsdk;

public class Template {
    /**
     * 模板id
     */
    private String template_id = "";

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }
}
