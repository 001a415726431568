// Stand-in for the AI client core's output slot (com.oplus.aiunit.core.base.OutputSlot): the
// synchronous answer of UnitDetector.process ("0" = accepted, else an error code).
package com.oplus.aiunit.core.base;

public class OutputSlot {
    private final KitSortable context;
    private String jsonResult;

    public OutputSlot(KitSortable context) {
        this.context = context;
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }
}
