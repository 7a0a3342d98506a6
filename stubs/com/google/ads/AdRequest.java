// Stand-in for the ad service's request (stubs/): it only holds the keywords it is given.
package com.google.ads;

import java.util.Set;

public class AdRequest {
    public enum ErrorCode { NO_FILL }

    private Set<String> mKeywords;

    public void setKeywords(Set<String> keywords) {
        mKeywords = keywords;
    }
}
