/*
 * Holds four fixed string values, each set when an instance is created and read back through its
 * own getter; no method changes them.
 */
package com.beltemex;

public class keyinfo {
    /**
     * new String gives each instance its own object, so comparing with == against the same literal
     * is false; compare with equals.
     */
    private String kidkg = new String("YOUR_KIDKG_KEY");

    private String kidhz = new String("YOUR_KIDHZ_KEY");

    private String kidqs = new String("YOUR_KIDQS_ID");

    private String kidjf = new String("YOUR_KIDJF_KEY");

    public String getkidkg() {
        return kidkg;
    }

    public String getkidhz() {
        return kidhz;
    }

    public String getkidqs() {
        return kidqs;
    }

    public String getkidjf() {
        return kidjf;
    }
}
