/*
 * Holds the language and output format for business card recognition and turns them into query
 * parameters.
 */
package com.syverio.elinuprewards.forOCR;

public class BusCardSettings {

    private String language = "English";
    private OutputFormat outputFormat = OutputFormat.vCard;

    public void setOutputFormat(OutputFormat outputFormat) {
        this.outputFormat = outputFormat;

    }

    /**
     * The enum prints its constant name, so the defaults give
     * "language=English&exportFormat=vCard".
     */
    public String asUrlParams() {
        return  String.format("language=%s&exportFormat=%s", language, outputFormat);
    }

    public enum OutputFormat {
        vCard, xml, csv
    }

    public String getLanguage() {
        return this.language;
    }

    public OutputFormat getOutputFormat() {
        return this.outputFormat;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
