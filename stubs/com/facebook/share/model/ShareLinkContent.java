/*
 * Keeps the Builder's four values in public fields, which the stub ShareDialog reads. The SDK's
 * class exposes them only through getters.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content: a title, a description, an image and a link, built
 * by its Builder.
 */
public class ShareLinkContent {

    public final String title;
    public final String description;
    public final Uri image;
    public final Uri link;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        link = builder.link;
    }

    public static class Builder {
        private String title;
        private String description;
        private Uri image;
        private Uri link;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri image) {
            this.image = image;
            return this;
        }

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
