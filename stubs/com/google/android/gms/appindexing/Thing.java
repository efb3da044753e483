package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services' app indexing Thing (the Google service is not served here).
 * It only carries the name and url MainActivityBase gives it.
 */
public class Thing {
    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
